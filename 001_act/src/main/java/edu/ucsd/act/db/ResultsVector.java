package edu.ucsd.act.db;

/**
 * ResultsVector - is a subclass of ManagedVector containing flattened
 * ResultsHashtable objects.
 **/
public class ResultsVector extends ManagedVector {

	private static final long serialVersionUID = -3428783294569444168L;

	private ResultsHashtable hash = null;

	/* constructors */
	public ResultsVector() {
	}

	public ResultsVector(ResultsHashtable hash) {
		this.hash = hash;
	}

	/*
	 * return an instantiated ResultsHashtable (using the key structure of the
	 * hash given in the constructor). This is done in a multi-map context, i.e.
	 * the raw data is transformed before it is given back to the caller.
	 */
	public synchronized Object elementAt(int index) {
		// Each call refills and returns the same ResultsHashtable, so a result from an earlier
		// call changes too.
		if (hash != null)
			return hash.setData(super.elementAt(index).toString());
		return super.elementAt(index);
	}

	/* for adding without having to convert to String ourselves */
	public synchronized void addResultsHashtable(ResultsHashtable obj) {
		// Stored in flattened string form so that elementAt can parse it again.
		this.addElement(obj.toString());
	}
}
