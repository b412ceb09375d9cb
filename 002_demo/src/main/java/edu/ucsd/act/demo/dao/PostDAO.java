/*
 * Declares post lookups: loading every post, and finding one by id in a given set.
 */
package edu.ucsd.act.demo.dao;

import edu.ucsd.act.demo.domain.Post;

import java.util.LinkedHashSet;
import java.util.Set;

public interface PostDAO {

	public Set<Post> findAllPosts()throws Exception;
	public Post findPostById(Integer idKey, LinkedHashSet<Post> posts)throws Exception;
	
}
