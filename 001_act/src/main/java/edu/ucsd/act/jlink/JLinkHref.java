/*
 * Value object for a link with a URL, an image URL, an alternate title, a name and an integer
 * location, shown by default.
 */
package edu.ucsd.act.jlink;

public class JLinkHref 
{
  /**
   * Starts true, and only setShow changes it.
   */
  private boolean show=true;
  private String url=null;
  private String image_url=null;
  private String alt_title=null;
  private String name=null;
  private int location = 0;
  
  public JLinkHref(int location, int type, String name, String url, String image_url, String alt_title)
  {
    this.name = name;
    this.location = location;
    this.url=url;
    this.image_url=image_url;
    this.alt_title=alt_title;
  }
  
   
  public String getAltTitle() { return alt_title; }  
  public String getUrl()   { return url; }
  public String getImageUrl() { return image_url; }
  
  
  public String getName() { return name; }
  
  public int getLocation() { return location; }
  
  public boolean getShow() { return show; }
  
  public void setShow(boolean show) { this.show = show; }  
}
