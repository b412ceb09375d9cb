/*
 * Declares post operations: loading the list, saving an edited post into a set, and deleting.
 */
package edu.ucsd.act.demo.service;

import edu.ucsd.act.demo.domain.Post;

import java.util.LinkedHashSet;
import java.util.Set;

public interface PostService {
	public Set<Post> loadPosts();
	public Set<Post> savePost(Post post, LinkedHashSet<Post> posts);
	public void deletePost(Post post);
}
