package edu.ucsd.act.business;

/**
 * Public interface for BusinessObject functions
 */
public interface BusinessObjectFunction {
	/**
	 * The COUNT linear aggregation function
	 */
	public static final int COUNT = 0;
	/** The MIN linear aggregation function
	 */
	public static final int MIN   = 10;
	/**
	 * The MAX linear aggregation function
	 */
	public static final int MAX   = 20;
	/**
	 * The AVERAGE linear aggregation function
	 */
	public static final int AVR   = 30;
	/**
	 * The SUM linear aggregation function
	 */
	public static final int SUM   = 40;
        /**
	 * The FIRST linear aggregation function
	 */
	public static final int FIRST = 50;
        /**
	 * The LAST linear aggregation function
	 */
        public static final int LAST  = 60;
	/**
	 * Generic access to BusinessObject functions
	 */
	String getSubSelectQuery(String column_name);
}
