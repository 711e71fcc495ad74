/*
 * Turns an embedded source-database type and a data directory into a JDBC driver class, URL and
 * login, then passes these with the target settings to Transfer2, which does the copy. main
 * requires exactly eight arguments and passes them on in order.
 */
package com.welrelor.freedom.dbtransfer;

public class Transfer
//****************************************************************************************************************************************************
{
	public Transfer(String desknowApp, String desknowdata, String fromType, String toType, String toDriver, String toUrl, String toUser, String toPass) throws Exception
	{
	
		// resolve the embedded source db
		String fromDriver;
		String fromUrl;
		String fromUser;
		String fromPass;
		// Only these two exact strings are accepted, and any other value throws before a
		// connection is opened. Both URLs are built from desknowdata, so a data directory "/d"
		// gives "jdbc:hsqldb:/d/hsqldb/hsqldb".
		if(fromType.equals("HYPERSONICSQL1_7"))
		{
			fromDriver = "org.hsqldb.jdbcDriver";
			fromUrl = "jdbc:hsqldb:" + desknowdata + "/hsqldb/hsqldb";
			fromUser = "sa";
			fromPass = "";
		}
		else
		if(fromType.equals("MCKOI_101"))
		{
			fromUrl = "jdbc:mckoi:local://" + desknowdata + "/mckoidb/db.conf";
			fromDriver = "com.mckoi.JDBCDriver";
			fromUser = "desknow_server";
			fromPass = "password";
		}
		else
			throw new Exception("Use Transfer2 to migrate from an external DB");
		// The whole migration runs inside the Transfer2 constructor, and its exceptions propagate
		// out of this constructor.
		new Transfer2(desknowApp, desknowdata, fromDriver, fromUrl, fromUser, fromPass, toDriver, toUrl, toUser, toPass);					
	}
	
	public static void main(String arg[])
	{
		
		try
		{
			System.out.println("DeskNow database migration wizard 2.1\n");
			System.out.println("Invocation parameters:");
			for(int i=0;i<arg.length;i++)
				System.out.println(arg[i]);
			// Arguments are printed before the count check, so a wrong count still shows what was
			// passed.
			if(arg.length != 8)
			{
				System.out.println("Invalid parameters number");
				System.exit(-1);
			}
			new Transfer(arg[0], arg[1], arg[2], arg[3], arg[4], arg[5], arg[6], arg[7]);
		}
		catch(Exception ex)
		{
			// Any Exception, including one raised by Transfer2, ends the process with status -1.
			ex.printStackTrace();
			System.exit(-1);
		}
	}
	
	
}
