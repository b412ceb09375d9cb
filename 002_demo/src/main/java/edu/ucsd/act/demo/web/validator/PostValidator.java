/*
 * Spring validator for posts that rejects a title, content or posttime that is null or empty,
 * reporting each under the code test.mine with its default message.
 */
package edu.ucsd.act.demo.web.validator;

import edu.ucsd.act.demo.domain.Post;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class PostValidator implements Validator{

	@Override
	public boolean supports(Class clazz){
		return Post.class.equals(clazz);

	};
	
	@Override
	public void validate(Object obj, Errors e){
		// The checks are independent, so all three fields can be reported at once.
		ValidationUtils.rejectIfEmpty(e, "title", "test.mine", "title can not be empty.");
		ValidationUtils.rejectIfEmpty(e, "content", "test.mine", "content can not be empty.");
		ValidationUtils.rejectIfEmpty(e, "posttime", "test.mine", "posttime can not be empty.");
	};
	
	
}
