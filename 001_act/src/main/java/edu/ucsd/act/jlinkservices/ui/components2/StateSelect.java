/*
 * A Select whose constructor loads 52 numbered option and text properties: a first entry with an
 * empty value and prompt text, then fifty-one two-letter codes, each paired with its full name as
 * display text. Select.writeContent then writes them as options in number order and marks one
 * selected when optionSelected equals its code. The list fixes the order and the table supplies
 * the names, because Hashtable iteration does not follow insertion order.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <P>
 * State Select control, the abbreviation of the State is assigned to the
 * option value and the full name is the option text.
 */
public class StateSelect extends Select {

    /**
     * Loading happens in the constructor, so the options are set before any caller property or
     * writeContent call; if a caller also sets optionMap, Select's map branch overwrites option1
     * onward and writes only as many options as the map holds.
     */
    public StateSelect() {
        initStates();
    }

    /**
     * List of all states with abbreviation
     */
    private void initStates() {
        // abvs decides the option order; a code added here without a matching states entry gets
        // null back from states.get as its name.
        ArrayList abvs = new ArrayList();
        Hashtable states = new Hashtable();
        // The empty code is added first, so option1 is the prompt entry and the states start at
        // option2.
        abvs.add("");
        states.put("", "Select Your State");
        abvs.add("AL");
        states.put("AL", "Alabama");
        abvs.add("AK");
        states.put("AK", "Alaska");
        abvs.add("AR");
        states.put("AR", "Arkansas");
        abvs.add("AZ");
        states.put("AZ", "Arizona");
        abvs.add("CA");
        states.put("CA", "California");
        abvs.add("CO");
        states.put("CO", "Colorado");
        abvs.add("CT");
        states.put("CT", "Connecticut");
        abvs.add("DE");
        states.put("DE", "Delaware");
        abvs.add("DC");
        states.put("DC", "Washington DC");
        abvs.add("FL");
        states.put("FL", "Florida");
        abvs.add("GA");
        states.put("GA", "Georgia");
        abvs.add("HI");
        states.put("HI", "Hawaii");
        abvs.add("IA");
        states.put("IA", "Iowa");
        abvs.add("ID");
        states.put("ID", "Idaho");
        abvs.add("IL");
        states.put("IL", "Illinois");
        abvs.add("IN");
        states.put("IN", "Indiana");
        abvs.add("KS");
        states.put("KS", "Kansas");
        abvs.add("KY");
        states.put("KY", "Kentucky");
        abvs.add("LA");
        states.put("LA", "Louisiana");
        abvs.add("MA");
        states.put("MA", "Massachusetts");
        abvs.add("MD");
        states.put("MD", "Maryland");
        abvs.add("ME");
        states.put("ME", "Maine");
        abvs.add("MI");
        states.put("MI", "Michigan");
        abvs.add("MN");
        states.put("MN", "Minnesota");
        abvs.add("MO");
        states.put("MO", "Missouri");
        abvs.add("MS");
        states.put("MS", "Mississippi");
        abvs.add("MT");
        states.put("MT", "Montana");
        abvs.add("NC");
        states.put("NC", "North Carolina");
        abvs.add("ND");
        states.put("ND", "North Dakota");
        abvs.add("NE");
        states.put("NE", "Nebraska");
        abvs.add("NH");
        states.put("NH", "New Hampshire");
        abvs.add("NJ");
        states.put("NJ", "New Jersey");
        abvs.add("NM");
        states.put("NM", "New Mexico");
        abvs.add("NV");
        states.put("NV", "Nevada");
        abvs.add("NY");
        states.put("NY", "New York");
        abvs.add("OH");
        states.put("OH", "Ohio");
        abvs.add("OK");
        states.put("OK", "Oklahoma");
        abvs.add("OR");
        states.put("OR", "Oregon");
        abvs.add("PA");
        states.put("PA", "Pennsylvania");
        abvs.add("RI");
        states.put("RI", "Rhode Island");
        abvs.add("SC");
        states.put("SC", "South Carolina");
        abvs.add("SD");
        states.put("SD", "South Dakota");
        abvs.add("TN");
        states.put("TN", "Tennessee");
        abvs.add("TX");
        states.put("TX", "Texas");
        abvs.add("UT");
        states.put("UT", "Utah");
        abvs.add("VA");
        states.put("VA", "Virginia");
        abvs.add("VT");
        states.put("VT", "Vermont");
        abvs.add("WA");
        states.put("WA", "Washington");
        abvs.add("WI");
        states.put("WI", "Wisconsin");
        abvs.add("WV");
        states.put("WV", "West Virginia");
        abvs.add("WY");
        states.put("WY", "Wyoming");
        // Numbering starts at 1 because Select prints a message and stops writing when it finds an
        // option number below 1.
        int cnt = 1;
        Iterator i = abvs.iterator();
        while (i.hasNext()) {
            String abv = (String) i.next();
            String name = (String) states.get(abv);
            // The code becomes the option value and the full name becomes the text shown to the
            // user; for CA, cnt is 6, giving option6=CA and text6=California.
            setProperty("option" + cnt, abv);
            setProperty("text" + cnt, name);
            cnt++;
        }

    }

}
