/*
 * Configures the StudentDecorator base to load the portfolio style sheet and script.
 */
package edu.ucsd.act.jlinkservices.decorator;

public class PortfolioDecorator extends StudentDecorator {

  public PortfolioDecorator () {
    super();

    this.setCSS("css/portfolio.css");
    this.setJScript("js/portfolio.js");
  }

}
