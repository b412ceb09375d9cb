/**
 * Stand-ins for other applications' ESB services that the program looks up by name
 * (BusinessObjectFactory.lookup("ns:Name")): each is a BusinessObject over a MariaDB table, registered in
 * xo_service_registry.service_registry (schema.sql) with this class, and answered locally.
 */
package standin.esb;
