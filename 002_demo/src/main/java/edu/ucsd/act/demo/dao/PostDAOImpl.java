/*
 * Builds posts in memory without reading any storage, and searches a caller-supplied set by linear
 * scan; the set that findAllPosts builds is the kind later passed back into findPostById.
 */
package edu.ucsd.act.demo.dao;

import edu.ucsd.act.demo.domain.Post;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository("PostDAO")
public class PostDAOImpl implements PostDAO{
	@Override
	public Set<Post> findAllPosts()throws Exception{

		LinkedHashSet<Post> posts = new LinkedHashSet<Post>();
		
		// Makes twenty posts with ids 0 to 19; for example, id 3 gets Title_3 and stuff_3, stamped
		// with the current time.
		for(int i = 0;i<20;i++){
			Post post = new Post();
			post.setId(i);
			post.setTitle("Title_"+i);
			post.setContent("stuff_"+i);
			Date posttime = new Date(System.currentTimeMillis());
			post.setPosttime(posttime);
			posts.add(post);
		}
		return posts;
	}
	
	@Override
	public Post findPostById(Integer idKey, LinkedHashSet<Post> posts)throws Exception{
		try{
			Iterator<Post> iterator = posts.iterator();
			while(iterator.hasNext()){
				Post post = iterator.next();
				// The first match in iteration order is returned, and null is returned when no id
				// matches.
				if(post.getId().equals(idKey)){
					return post;
				}
			}
		}catch(Exception e){
			throw e;
		}
		return null;
	}

}
