<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Posts</title></head>
<body>
<h1>Posts</h1>
<c:if test="${not empty success}"><p class="success"><c:out value="${success}"/></p></c:if>
<table border="1">
  <tr><th>Id</th><th>Title</th><th>Content</th><th>Time</th></tr>
  <c:forEach var="post" items="${posts}">
  <tr>
    <td><c:out value="${post.id}"/></td>
    <td><a href="<c:url value="/selectPost"><c:param name="idKey" value="${post.id}"/></c:url>"><c:out value="${post.title}"/></a></td>
    <td><c:out value="${post.content}"/></td>
    <td><fmt:formatDate value="${post.posttime}" pattern="yyyy-MM-dd HH:mm:ss"/></td>
  </tr>
  </c:forEach>
</table>
</body>
</html>
