/*
 * Exercises the ESB service and bean classes against a database. Each test fills beans from
 * attribute name/value pairs, saves and commits them through a service, reads them back by key,
 * changes one attribute, deletes the row and checks that it is gone. The shared roundTrip helper
 * drives that cycle for most families. The AuthPayerInfo and ServiceClass tests also check derived
 * beans: update, delete and maintain beans, and a child data list. Two further tests cover the
 * validated AffiliateInfo setters and a commit that fails part way through.
 */
package edu.ucsd.act.jlink.esb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.dbclassloader.ServiceClass;
import edu.ucsd.act.jlink.dbclassloader.ServiceClassService;
import edu.ucsd.act.jlink.security.beans.ArtifactSession;
import edu.ucsd.act.jlink.security.beans.ArtifactSessionService;
import edu.ucsd.act.jlink.security.beans.ArtifactSessionSybaseService;
import edu.ucsd.act.jlink.security.beans.affiliate.AffiliateInfo;
import edu.ucsd.act.jlink.security.beans.pidpacvalidation.PidPacLookup;
import edu.ucsd.act.jlink.security.beans.pidpacvalidation.PidPacLookupService;
import edu.ucsd.act.jlink.serviceregistry.ServiceRegistryLookup;
import edu.ucsd.act.jlink.serviceregistry.ServiceRegistryLookupService;
import edu.ucsd.act.jlink.serviceregistry.ServiceRegistryStagingLookup;
import edu.ucsd.act.jlink.serviceregistry.ServiceRegistryStagingLookupService;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfo;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoDelete;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoMaintain;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoMaintainService;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoService;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoUpdate;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.StudentLookup;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.StudentLookupService;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfo;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfoService;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifact;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifactService;
import edu.ucsd.act.jlinkservices.cache.tag.support.CacheManagerTagSupport;
import edu.ucsd.act.jlinkservices.cache.tag.support.CacheManagerTagSupportService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * L3: the ESB services and beans against MariaDB (schema.sql): each family saves a bean, finds it,
 * changes it, deletes it and commits; the validated setters of AffiliateInfo reject bad values.
 */
public class EsbServicesTest {

	/**
	 * Runs once before the first test, so every service built in the tests sees the same webapps
	 * root; the relative path resolves against the working directory, which must be the module
	 * directory that sits beside 002_demo.
	 */
	@BeforeClass
	public static void webapps() {
		// the plain alias db2 is read from the dbproperties.xml of the context jlinkservices
		JLinkJndi.setWebappsPath(new File("../002_demo/src/main/jlink/webapps").getAbsolutePath() + File.separator);
	}

	/**
	 * Sets alternating name/value pairs on the bean and returns it for chaining; bean(b, "a", "1",
	 * "b", "2") calls setPropertyValue("a", "1") and then setPropertyValue("b", "2"). The argument
	 * count must be even, because with an odd count reading index i + 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ServiceBean bean(ServiceBean bean, String... attributeValues) throws ServiceException {
		for (int i = 0; i < attributeValues.length; i += 2) {
			bean.setPropertyValue(attributeValues[i], attributeValues[i + 1]);
		}
		return bean;
	}

	/** saves the bean, finds it by the key, changes the attribute, deletes it; returns the bean found */
	private static ServiceBean roundTrip(ServiceAdaptor service, ServiceBean bean, String key, String attribute, String changed) throws Exception {
		// Reads the key value before saving, so every later lookup uses the value the bean was
		// built with, even though b, the bean found, is the one that gets changed and deleted.
		String keyValue = bean.getPropertyValue(key);
		service.save(bean);
		service.commit();
		// Exactly one row must match the key, so the test data must not already exist; a row left
		// from an earlier failed run makes the size exceed 1.
		ServiceBeanList found = service.getBeans(key, keyValue);
		assertEquals(1, found.size());
		ServiceBean b = found.get(0);
		// The service must hand back the same bean class it saved, which is what lets callers cast
		// the result to StudentLookup or PidPacLookup.
		assertEquals(bean.getClass(), b.getClass());
		assertEquals(bean.getPropertyValue(attribute), b.getPropertyValue(attribute));
		// The changed value is saved through the found bean under the same key, and the re-read
		// below checks that the row now holds the new value.
		b.setPropertyValue(attribute, changed);
		service.save(b);
		service.commit();
		assertEquals(changed, service.getBeans(key, keyValue).get(0).getPropertyValue(attribute));
		service.delete(b);
		// commit(true) must return a positive count here, meaning the delete touched at least one
		// row; the plain commit() calls above ignore their result.
		assertTrue(service.commit(true) > 0);
		assertTrue(service.getBeans(key, keyValue).isEmpty());
		// Returns the found bean after its row is deleted, so callers can still check values it
		// read back, such as a reformatted date.
		return b;
	}

	@Test
	public void l3AuthPayerInfoWithItsUpdateDeleteAndMaintainBeans() throws Exception {
		AuthPayerInfoService service = new AuthPayerInfoService();
		// The combined key is the PID followed by the suffix E1 ("A12345678" + "E1"), and it is
		// the value the finder below looks up.
		service.save(bean(new AuthPayerInfo(), "authpayer.affiliate_id", "l3-affiliate", "authpayer.userid", "l3-payer", "authpayer.pid", "A12345678",
				"authpayer.pid_ebid_combined", "A12345678E1", "authpayer.email", "payer@mail.example", "authpayer.pwd_change", "N"));
		service.commit();
		AuthPayerInfo found = (AuthPayerInfo) service.findByAuthpayerPidEbidCombined("A12345678E1").get(0);
		assertEquals("l3-affiliate", found.getAuthpayerAffiliateId());
		assertEquals("payer@mail.example", found.getAuthpayerEmail());

		// the update bean writes only the columns it was given
		AuthPayerInfoUpdate update = new AuthPayerInfoUpdate();
		// Only the affiliate id, the key findByPk uses, and the password-change flag are set; the
		// email check below shows that the other columns keep their values.
		update.setAuthpayerAffiliateId("l3-affiliate");
		update.setAuthpayerPwdChange("Y");
		service.save(update);
		service.commit();
		found = (AuthPayerInfo) service.findByPk("l3-affiliate").get(0);
		assertEquals("Y", found.getAuthpayerPwdChange());
		assertEquals("payer@mail.example", found.getAuthpayerEmail());
		// After the save, the update bean exposes a list of delete beans; exactly one is expected,
		// carrying the combined key saved above.
		List deletes = update.getAuthPayerInfoDeleteList();
		assertEquals(1, deletes.size());
		AuthPayerInfoDelete delete = (AuthPayerInfoDelete) deletes.get(0);
		assertEquals("A12345678E1", delete.getAuthpayerPidEbidCombined());
		AuthPayerInfoMaintainService maintain = new AuthPayerInfoMaintainService();
		// The maintain service finds the same row by user id instead of by affiliate id.
		assertEquals("l3-affiliate", ((AuthPayerInfoMaintain) maintain.findByPk("l3-payer").get(0)).getAuthpayerAffiliateId());

		// The derived delete bean and the found bean are both queued before a single commit;
		// afterwards neither service may find the row.
		service.delete(delete);
		service.delete(found);
		service.commit();
		assertTrue(service.findByPk("l3-affiliate").isEmpty());
		assertTrue(maintain.findByPk("l3-payer").isEmpty());
	}

	@Test
	public void l3RefuserInfoSecArtifactAndArtifactSessions() throws Exception {
		// Each roundTrip uses its own key attribute and changes a different column: active_ind for
		// refuserinfo, and expire_ts for secartifact.
		roundTrip(new RefuserInfoService(), bean(new RefuserInfo(), "refuserinfo.userid", "l3-referred",
				"refuserinfo.affiliate_id", "l3-affiliate", "refuserinfo.active_ind", "N"), "refuserinfo.userid", "refuserinfo.active_ind", "A");
		// expire_ts is saved as a millisecond count one minute ahead, so at 1000000 ms it is
		// "1060000"; roundTrip then rewrites it to "0".
		roundTrip(new SecArtifactService(), bean(new SecArtifact(), "secartifact.artifact", "l3-artifact", "secartifact.userid", "l3-referred",
				"secartifact.expire_ts", "" + (System.currentTimeMillis() + 60000)), "secartifact.artifact", "secartifact.expire_ts", "0");
		// roundTrip changes only the copy it finds, so session still holds A when it is handed to
		// the second service; the first call has already deleted the row, so the same key can be
		// saved again.
		ServiceBean session = bean(new ArtifactSession(), "artsession.artifact", "l3-ticket", "artsession.session", "l3-ticket", "artsession.active_ind", "A");
		roundTrip(new ArtifactSessionService(), session, "artsession.artifact", "artsession.active_ind", "I");
		roundTrip(new ArtifactSessionSybaseService(), session, "artsession.artifact", "artsession.active_ind", "I");
	}

	@Test
	public void l3StudentLookupAndPidPacLookup() throws Exception {
		// The bean is given the ISO date 1990-01-15, and the getter below is expected to return it
		// as MM/dd/yyyy.
		StudentLookup student = (StudentLookup) roundTrip(new StudentLookupService(), bean(new StudentLookup(), "student.stu_pid", "A00000042",
				"student.stu_name", "DOE, JANE", "student.birth_date", "1990-01-15"), "student.stu_pid", "student.stu_name", "DOE, JANE Q");
		assertEquals("01/15/1990", student.getStudentBirthDate());
		// two tables, joined by the internal reference id
		PidPacLookup person = (PidPacLookup) roundTrip(new PidPacLookupService(), bean(new PidPacLookup(), "student.PERSON_ID", "A00000042",
				"student.FK_PCH_INTRL_REFID", "R42", "student.INTRL_REF_ID", "R42", "student.PERSON_FULL_NAME", "Jane Doe"),
				"student.PERSON_ID", "student.PERSON_FULL_NAME", "Jane Q Doe");
		// The cast relies on roundTrip's class check, and the join column still carries R42 after
		// the round trip.
		assertEquals("R42", person.getStudentIntrlRefId());
	}

	@Test
	public void l3ServiceClassAndServiceRegistry() throws Exception {
		// Unlike the other services, this one is fed a plain map of attribute values instead of a
		// bean.
		ServiceClassService classes = new ServiceClassService();
		Map<String, String> row = new HashMap<String, String>();
		row.put("cn.classname", "l3.Hello");
		row.put("cn.entrykey", "l3-entry");
		row.put("cn.sequence", "1");
		row.put("cn.data", "yv66vg==");
		row.put("cn.active_ind", "A");
		// No commit follows this save, yet the find below must succeed, so the test expects the
		// row to be visible immediately.
		classes.save(row);
		ServiceClass found = (ServiceClass) classes.findByPk("l3.Hello").get(0);
		assertEquals("yv66vg==", found.getCnData());
		// The class data rows form a child list, and its first entry must carry sequence 1 as
		// given.
		assertEquals("1", ((ServiceBeanAdaptor) found.getServiceClassDataList().get(0)).getProperty("cn.sequence"));
		// The found bean then goes through the full cycle, which ends with the class row deleted.
		roundTrip(classes, found, "cn.classname", "cn.active_ind", "I");

		// The URL attribute has no table prefix, unlike the key and port attributes, and the round
		// trip replaces it with another URL.
		roundTrip(new ServiceRegistryLookupService(), bean(new ServiceRegistryLookup(), "reg.namespace_service_name", "l3:Hello",
				"regUrl", "http://svc-alpha.example:82/jlinkesb", "reg.port", "82"), "reg.namespace_service_name", "regUrl", "http://svc-beta.example:82/jlinkesb");
		// The staging lookup uses the same service-name key as the live registry entry deleted
		// just before.
		roundTrip(new ServiceRegistryStagingLookupService(), bean(new ServiceRegistryStagingLookup(), "reg.namespace_service_name", "l3:Hello",
				"reg.active_ind", "N"), "reg.namespace_service_name", "reg.active_ind", "A");
	}

	@Test
	public void l3CacheManagerTagSupport() throws Exception {
		Map<String, String> tag = new HashMap<String, String>();
		// The tag id and both tag names are prefixed with the table alias, while the public flag
		// uses a plain property name.
		tag.put("tagsupport.cache_tag_id", "803");
		tag.put("tagsupport.cache_tag", "l3-tag");
		tag.put("tagsupportIsPublic", "N");
		tag.put("tagsupport.private_cache_tag", "l3-page");
		// The lookup key is the cache tag name, not the numeric tag id.
		roundTrip(new CacheManagerTagSupportService(), new CacheManagerTagSupport(tag), "tagsupport.cache_tag", "tagsupport.private_cache_tag", "l3-page2");
	}

	@Test
	public void validatedSettersRejectBadNamesAndEmails() throws Exception {
		// Collects each rejection as "property: message" in the order the setters run, so the list
		// comparison below also checks that order.
		final List<String> rejected = new ArrayList<String>();
		AffiliateInfo affiliate = new AffiliateInfo();
		affiliate.addPropertyValidationListener((bean, property, value, message) -> rejected.add(property + ": " + message));
		// The double @ is rejected and the field stays null.
		affiliate.setAffiliatePersonalemail("jane.doe@@mail");
		// The digit in the name is rejected.
		affiliate.setAffiliateLastname("D0e");
		// The surrounding spaces are trimmed rather than rejected.
		affiliate.setAffiliateFirstname(" Mary-Jane ");
		assertNull(affiliate.getAffiliatePersonalemail());
		assertNull(affiliate.getAffiliateLastname());
		assertEquals("Mary-Jane", affiliate.getAffiliateFirstname());
		assertEquals(Arrays.asList("affiliate.personalemail: invalid email format", "affiliate.lastname: invalid format"), rejected);
		// setPropertyValue takes the bean property name rather than the attribute name, and it
		// accepts a valid address through the same validation.
		affiliate.setPropertyValue("affiliatePersonalemail", "jane.doe@mail.example");
		assertEquals("jane.doe@mail.example", affiliate.getAffiliatePersonalemail());

		// the map constructor validates too; a key that is no attribute is kept as it is
		Map<String, String> values = new HashMap<String, String>();
		// An address without @ is rejected by the map constructor as well, so the getter returns
		// null.
		values.put("affiliate.personalemail", "nobody");
		values.put("affiliate.phone", "858-555-0100");
		// note matches no attribute, so it is stored as a plain property.
		values.put("note", "kept");
		AffiliateInfo fromMap = new AffiliateInfo(values);
		assertNull(fromMap.getAffiliatePersonalemail());
		assertEquals("858-555-0100", fromMap.getAffiliatePhone());
		assertEquals("kept", fromMap.getProperty("note"));
	}

	@Test
	public void aFailedCommitWritesNothing() throws Exception {
		SecArtifactService service = new SecArtifactService();
		// Two beans are queued for one commit: the first is valid, and the second carries a
		// non-numeric expire_ts.
		service.save(bean(new SecArtifact(), "secartifact.artifact", "l3-good", "secartifact.expire_ts", "1"));
		service.save(bean(new SecArtifact(), "secartifact.artifact", "l3-bad", "secartifact.expire_ts", "tomorrow"));
		try {
			service.commit();
			fail("a non-numeric expire_ts was written");
		} catch (ServiceException e) {
			// The exception message must begin with commit(), naming the failing step.
			assertTrue(e.getMessage(), e.getMessage().startsWith("commit()"));
		}
		// The valid row is absent as well, so the failed commit wrote neither insert.
		assertTrue(service.findByPk("l3-good").isEmpty());
	}
}
