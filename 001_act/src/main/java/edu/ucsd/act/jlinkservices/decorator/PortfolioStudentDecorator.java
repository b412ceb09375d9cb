/*
 * Applies the same portfolio style sheet and script, but to
 * edu.ucsd.act.jlink.decorator.StudentDecorator.
 */
package edu.ucsd.act.jlinkservices.decorator;

public class PortfolioStudentDecorator extends edu.ucsd.act.jlink.decorator.StudentDecorator {

  public PortfolioStudentDecorator () {
    super();

    this.setCSS("css/portfolio.css");
    this.setJScript("js/portfolio.js");
  }

}
