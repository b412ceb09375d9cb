/*
 * Serves the post pages. Listing loads the posts, and because "posts" is named in
 * @SessionAttributes they are also kept in the session. Selecting looks a post up by id in that
 * session set. Saving validates the submitted post, then replaces the matching entry and shows the
 * list again. A separate endpoint validates a post and returns its errors as a name-to-message
 * map. Selecting and saving expect a list request to have stored the set first.
 */
package edu.ucsd.act.demo.web;

import edu.ucsd.act.demo.dao.PostDAO;
import edu.ucsd.act.demo.domain.Post;
import edu.ucsd.act.demo.service.PostService;
import edu.ucsd.act.demo.web.validator.PostValidator;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

@Controller("PostController")
@SessionAttributes({"posts"})
public class PostController {
	@Autowired
	private PostDAO postDAO; 
	@Autowired
	private PostService postService;
	
	@RequestMapping(value="/indexPost")
	public ModelAndView listPosts(){
		ModelAndView mav = new ModelAndView();
		 mav.addObject("posts",postService.loadPosts());
	     mav.setViewName("post/listPosts.jsp");
	     return mav;		
	}
	
	@RequestMapping(value="/selectPost")
	public ModelAndView selectPost(@RequestParam Integer idKey, @ModelAttribute("posts") LinkedHashSet<Post> posts)throws Exception{
		ModelAndView mav = new ModelAndView();
	    // Searches the session set instead of reloading, so the post shows any earlier saved
	    // edits; the post is null when no id matches.
	    mav.addObject("post",postDAO.findPostById(idKey,posts));
	    mav.setViewName("post/viewPost.jsp");
		return mav;		
	}

	@RequestMapping(value="/postJsonValidator")
	public ModelAndView postJsonValidator(@ModelAttribute("post") Post post, BindingResult bindingResult){
		Map<String, String> error_collection = new HashMap<String, String>();
		ModelAndView mav = new ModelAndView();
		PostValidator postValidator = new PostValidator();
		postValidator.validate(post, bindingResult);
		if(bindingResult.hasErrors()){
			List<ObjectError> errs = bindingResult.getAllErrors();
			for(ObjectError err : errs){
				if(err instanceof FieldError){
					FieldError fielderr = (FieldError)err;
					// Field errors are keyed by field name, for example title maps to "title can
					// not be empty."; other errors use the key objecterr. followed by the object
					// name.
					error_collection.put(fielderr.getField(), err.getDefaultMessage());
				}else{
					error_collection.put("objecterr."+err.getObjectName(), err.getDefaultMessage());
				}
			}
			mav.addObject("errors",error_collection); 
			return mav;
			
		}
		return mav;
	}
	
	@RequestMapping(value="/savePost")
	public ModelAndView savePost(HttpSession session,@ModelAttribute("post") Post post, BindingResult bindingResult){
		ModelAndView mav = new ModelAndView();
		PostValidator postValidator = new PostValidator();
		postValidator.validate(post, bindingResult);
		// The set is read straight from the session rather than through a model attribute, so the
		// list request must already have stored it.
		LinkedHashSet<Post> posts = (LinkedHashSet<Post>) session.getAttribute("posts");
		if(bindingResult.hasErrors()){
			mav.setViewName("post/viewPost.jsp");
		}else{
			Set<Post> updated_posts = postService.savePost(post,posts);
			mav.setViewName("post/listPosts.jsp");
			// Replacing "posts" in the model also updates the session copy, because the name is
			// listed in @SessionAttributes.
			mav.addObject("posts", updated_posts);
			mav.addObject("success","Post Saved Successfully!");
		}
		return mav;
	}
	
	

}
