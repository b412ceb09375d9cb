/*
 * Delegates loading to the injected PostDAO and edits post sets in memory only, without persisting
 * them.
 */
package edu.ucsd.act.demo.service;

import edu.ucsd.act.demo.dao.PostDAO;
import edu.ucsd.act.demo.domain.Post;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("PostService")
public class PostServiceImpl implements PostService{
	@Autowired
	private PostDAO postDAO;
	@Override
	public Set<Post> loadPosts() {
		try {
			return postDAO.findAllPosts();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure is printed and then turned into a null result, so callers get null instead
			// of an exception.
			return null;
		}
	}

	@Override
	public void deletePost(Post post) {

	}

	// Returns a copy of posts with the entry of the same id replaced by the given post
	@Override
	public Set<Post> savePost( Post post, LinkedHashSet<Post> posts) {
		LinkedHashSet<Post> new_posts = new LinkedHashSet<Post>();
		for(Post post_existing : posts){
			// Order is kept: an edited post with id 5 takes the old id-5 entry's position, and a
			// post with a new id is not added.
			if(post_existing.getId().equals(post.getId())){
				new_posts.add(post);
			}else{
				new_posts.add(post_existing);
			}
		}
		return new_posts;
	}

}
