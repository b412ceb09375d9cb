/*
 * A Hashtable subclass that adds no members, only a fixed serialization version.
 */
package edu.ucsd.act.jlinkservices.security;

import java.util.Hashtable;

public class JLinkLoginInformation extends Hashtable {
    private static final long serialVersionUID = 841274964544046684L;

}
