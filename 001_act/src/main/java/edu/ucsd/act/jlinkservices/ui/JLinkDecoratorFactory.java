/*
 * Static factory with a private constructor; each create builds a JLinkDecoratorGeneric from a
 * layout name, and only the variant taking a JLinkUIManager gives it somewhere to keep properties.
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.jlink.JLinkDecorator;
import edu.ucsd.act.jlink.JLinkUIManager;

public class JLinkDecoratorFactory 
{
  private JLinkDecoratorFactory(){}
  
  public static JLinkDecorator create(String layout)
  {
    return new JLinkDecoratorGeneric(layout);
  }
  
  public static JLinkDecorator create(String layout, JLinkUIManager manager)
  {
    return new JLinkDecoratorGeneric(layout, manager);
  }

}
