package edu.ucsd.act.jlink.esb;

/**
 * Marks the generated service beans that delegate their properties by attribute name.
 */
public interface ServiceBeanGeneric extends ServiceBean
{
}
