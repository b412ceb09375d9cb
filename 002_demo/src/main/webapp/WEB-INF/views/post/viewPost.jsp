<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html>
<head><title>Post</title></head>
<body>
<h1>Post <c:out value="${post.id}"/></h1>
<form:form modelAttribute="post" method="post" action="${pageContext.request.contextPath}/savePost">
  <form:errors path="*" element="div" cssClass="errors"/>
  <form:hidden path="id"/>
  <p>Title: <form:input path="title"/></p>
  <p>Content: <form:textarea path="content"/></p>
  <p>Time: <form:input path="posttime"/></p>
  <input type="submit" value="Save"/>
</form:form>
<p><a href="<c:url value="/indexPost"/>">All posts</a></p>
</body>
</html>
