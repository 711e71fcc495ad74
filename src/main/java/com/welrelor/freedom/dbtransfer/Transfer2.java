/*
 * Copies every row of a JDBC source database into a target that must already hold a matching
 * schema, all within the constructor. Drivers are loaded through two chained class loaders over
 * the data directory's lib folder and the web app's WEB-INF/lib. Patch rows in PROPERTIES are
 * compared to confirm that the schemas match. A fixed list of tables is then copied in a set
 * order, followed by every other plain table. processTable builds one INSERT per table and calls
 * processBatch repeatedly; fromType, toType, meta and failedRecords are set by the constructor
 * before any table is processed.
 */
package com.welrelor.freedom.dbtransfer;

import com.welrelor.util.DirectoryClassLoader;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class Transfer2
{
	/**
	 * Database kind code from getType, using the same numbering that getToTypeString maps back to
	 * names; it selects paging, shutdown and compaction behaviour.
	 */
	private int fromType;
	private int toType;
	private Connection fromConn;
	private Connection toConn;
	/**
	 * Metadata of the source connection, which both processTable and sourceName read.
	 */
	private DatabaseMetaData meta;
	/**
	 * Rows whose insert threw, summed over all tables; a non-zero total makes the constructor
	 * throw after both connections are closed.
	 */
	private int failedRecords;
	
	/**
	 * One source column: its JDBC type code, possibly remapped, and its name, kept in metadata
	 * order.
	 */
	private class Field
	{
		int type;
		String name;
	}
		
	/**
	 * Rows read per source query and per commit on the source connection.
	 */
	private static final int BATCHSIZE = 10;
	
	/**
	 * Case-sensitive substring tests run in this order, e.g. "org.postgresql.Driver" gives 1. An
	 * unknown driver throws Error rather than Exception, which Transfer.main's catch does not
	 * catch.
	 */
	private int getType(String driver)
	{
		if(driver.indexOf("hsql") != -1)
			return 2;
		if(driver.indexOf("mckoi") != -1)
			return 3;
		if(driver.indexOf("mysql") != -1)
			return 4;
		if(driver.indexOf("mssql") != -1)
			return 0;
		if(driver.indexOf("postgres") != -1)
			return 1;
		throw new Error("Unknown driver type: " + driver);
	}

	/**
	 * Gives the name written to the target's PROPERTIES row keyed DATABASE.
	 */
	private String getToTypeString()
	{
		switch(toType)
		{
			case 0:
				return "SQLSERVER_2000";
			case 1:
				return "POSTGRESQL_7";
			case 2:
				return "HYPERSONICSQL1_7";
			case 3:
				return "MCKOI_101";
			case 4:
				return "MYSQL4";
			default:
				throw new Error("Unknown db type: " + toType);
		}		
	}
		
	public Transfer2(String desknowApp, String desknowdata, String fromDriver, String fromUrl,String fromUser,String fromPass, String toDriver, String toUrl, String toUser, String toPass) throws Exception
	{
		// setup environment
		File ddata = new File(desknowdata);
		File lib = new File(ddata, "lib");
		lib.mkdirs();
		// The WEB-INF/lib loader is given the data lib loader as its parent, so both driver
		// lookups below go through the whole chain.
		DirectoryClassLoader libClassLoader = new DirectoryClassLoader(lib,getClass().getClassLoader());
		File wlib = new File(desknowApp + "/webapps/desknow/WEB-INF/lib");
		DirectoryClassLoader wlibClassLoader = new DirectoryClassLoader(wlib,libClassLoader);
		
		// autoadapt source
		fromType = getType(fromDriver);
		toType = getType(toDriver);
		
		// Drivers are instantiated directly and connected through Driver.connect rather than
		// DriverManager, so they only need to be visible to this loader chain.
		Class jdbcc = wlibClassLoader.loadClass(fromDriver);
		Driver d = (Driver) jdbcc.newInstance();
		fromConn = getConnection(d, fromUrl, fromUser, fromPass);
		// The source is read in transactions, committed after every batch.
		fromConn.setAutoCommit(false);

		Class jdbcct = wlibClassLoader.loadClass(toDriver);
		Driver dt = (Driver) jdbcct.newInstance();
		toConn = getConnection(dt, toUrl, toUser, toPass);
		// Each delete and insert on the target commits on its own, so a failed row does not undo
		// the rows before it.
		toConn.setAutoCommit(true);
		
		// validate table design
		String p2003query =  "SELECT COUNT(*) FROM PROPERTIES WHERE pkey LIKE 'com.welrelor.freedom.patch.Patch20030222'";
		ResultSet cx = fromConn.prepareStatement(p2003query).executeQuery();
		cx.next();
		int p2003FromCount = cx.getInt(1);
		cx.close();
		cx = toConn.prepareStatement(p2003query).executeQuery();
		cx.next();
		int p2003ToCount = cx.getInt(1);
		// Rows for this one patch may differ between the two sides, and the difference is excused
		// in the general check below.
		int p2003AdjustFromLessTo = p2003FromCount - p2003ToCount;  
				
		String countString = "SELECT COUNT(*) FROM PROPERTIES WHERE pkey LIKE 'com.welrelor.freedom.patch.%'";
		ResultSet c1 = toConn.prepareStatement(countString).executeQuery();
		c1.next();
		int patchToCount = c1.getInt(1);
		ResultSet c2 = fromConn.prepareStatement(countString).executeQuery();
		c2.next();
		int patchFromCount = c2.getInt(1);
		// For example, a source with 12 patch rows including Patch20030222 and a target with 11
		// without it gives an adjustment of 1, so 12 - 11 - 1 = 0 and the check passes.
		if(patchFromCount - patchToCount - p2003AdjustFromLessTo != 0)
			throw new Exception("The target database does not appear to contain a DeskNow schema compatible with the source database. " +
					"Run DeskNow on the target database at least once before migrating the data.");
		
		String deleteStatementDomain = "DELETE FROM USERDOMAIN";
		System.out.print("Clearing base tables");
		toConn.prepareStatement(deleteStatementDomain).execute();
		System.out.println(" OK");
		
		meta = fromConn.getMetaData();
		// Whether the source has DMAILDATUM decides which set of table names is copied first, in
		// the order listed.
		ResultSet datumDataCheck = meta.getTables(null, null, sourceName("DMAILDATUM"), null);
		String[] firstTables;
		if(datumDataCheck.next())
			firstTables = new String[] { "USERDOMAIN", "COMMUNITY", "USERS", "POP3ACCOUNTS" ,"POP3IDS", "DCONTACTFOLDERDATUM", "DCONTACTDATUM", "DMAILFOLDERDATUM", "DMAILDATUM", "MAIL_DATUM_BODY",  "DCALENDARDATUM", "DCALENDAREVENTDATUM", "DCALENDARREMINDERDATUM", "DMESSAGEBOARDDATUM", "DMESSAGETOPICDATUM", "DMESSAGEDATUM" , "MESSAGE_DATUM_BODY", "MESSAGETOPICDATUM_READINFO", "DMAILFILTERDATUM", "DMAILFILTERACTIONDATUM", "DMAILFILTERMATCHDATUM"};
		else
			firstTables = new String[] { "USERDOMAIN", "COMMUNITY", "USERS", "POP3ACCOUNTS" ,"POP3IDS", "DATUM", "CONTACTDATUM", "MAILFOLDERDATUM", "MAILDATUM", "MAIL_DATUM_BODY",   "CALENDARDATUM", "CALENDAREVENTDATUM", "CALENDARREMINDERDATUM", "MESSAGEDATUM", "MESSAGE_DATUM_BODY", "MESSAGEBOARDDATUM_READINFO", "MAILFILTERDATUM", "MAILFILTERACTIONDATUM", "MAILFILTERMATCHDATUM"};
		// Lowercased keys let the general pass below skip these tables whatever case the metadata
		// reports.
		Hashtable proc = new Hashtable();
		for(int ft = 0;ft < firstTables.length;ft++)
		{
				String tab = firstTables[ft]; 
				processTable(tab);
				proc.put(tab.toLowerCase(), tab.toLowerCase());
		}
			
		
		ResultSet tables = meta.getTables(null, null, null, null);
		while(tables.next())
		{
			String t = tables.getString("TABLE_NAME");
			String ttype = tables.getString("TABLE_TYPE");
			// Only plain tables are copied, and any table already handled above is skipped. Some
			// sources report a null TABLE_TYPE for objects that are not plain tables.
			if(ttype != null && ttype.equalsIgnoreCase("TABLE") && !proc.containsKey(t.toLowerCase()))
				processTable(t);
		}
		
		// record the target database type
		String propStatement = "UPDATE PROPERTIES SET pvalue=? WHERE pkey='DATABASE'";
		// This only changes an existing DATABASE row; if none exists, no row is updated and no
		// error is raised.
		PreparedStatement pp = toConn.prepareStatement(propStatement);
		pp.setString(1, getToTypeString());
		pp.executeUpdate();		
		
		System.out.print("Committing Transaction");
		System.out.println(" OK");
		
		// shut down embedded databases
		System.out.println("\nShutting down dest");
		// Mckoi databases (type 3) get an explicit SHUTDOWN and a five-second pause before the
		// connection is closed; other types are only closed.
		if(toType == 3)
		{
			toConn.createStatement().execute("SHUTDOWN");
			Thread.sleep(5000);
		}
		if(fromType == 3)
		{
			System.out.println("\nShutting down source");
			fromConn.createStatement().execute("SHUTDOWN");
			Thread.sleep(5000);
		}
		fromConn.close();
		toConn.close();		
		// Copied rows are already committed in the target, so this failure leaves them in place.
		if(failedRecords > 0)
			throw new Exception(failedRecords + " records could not be copied, see the errors above");
		System.out.println("\nMIGRATION COMPLETED SUCCESSFULLY");
	}
	
	private void processTable(String tableName) throws Exception
	{
		System.out.println("Processing table " + tableName);
		// The INSERT names no columns, so source column order must match the target table's; three
		// columns give "INSERT INTO T values ( ? , ? , ? ) ".
		ResultSet columns = meta.getColumns(null, null, sourceName(tableName), null);
		int numColumns = 0;
		ArrayList fields = new ArrayList();
		StringBuffer psbuf = new StringBuffer();
		psbuf.append("INSERT INTO ");
		psbuf.append(tableName);
		while(columns.next())
		{
			Field field = new Field();
			field.type = columns.getInt("DATA_TYPE");
			
			// HSQLDB-specific type 100 is written as LONGVARCHAR
			if(field.type == 100 && (fromType == 2))
				field.type = java.sql.Types.LONGVARCHAR;
			
			// BOOLEAN columns are bound as BIT on the target.
			if(field.type == java.sql.Types.BOOLEAN)
				field.type = java.sql.Types.BIT;
			field.name = columns.getString("COLUMN_NAME");
			fields.add(field);
			numColumns++;
		}
		psbuf.append(" values (");
		for(int i=0;i<numColumns;i++)
		{
			if(i>0)
				psbuf.append(" , ");
			psbuf.append(" ? ");
		}
		psbuf.append(" ) ");
		
		// delete all data in table
		String deleteStatement = "DELETE FROM " + tableName;
		System.out.print("Clearing table");
		// Emptying the target table first means a rerun replaces rows instead of duplicating them.
		toConn.prepareStatement(deleteStatement).execute();
		System.out.println(" OK");
		
		// loop through load/store of all records
		String insertStatement = psbuf.toString();
		int doneRecords = 0;
		int num = 0;
		// Offsets go 0, 10, 20 and so on; the loop stops only when a batch returns no rows, so a
		// short final batch still costs one more query.
		while(true)
		{
			int done = processBatch(tableName, insertStatement, fields, numColumns, num, BATCHSIZE);
			doneRecords += done;
			if(done == 0)
				break;
			num += BATCHSIZE;
		}
		System.out.println(" OK (" + doneRecords + " done)\n");
		// Mckoi targets are compacted after each table is filled.
		if(toType == 3)
		{
			System.out.println(" Compacting " + tableName + "\n");
			toConn.prepareStatement("COMPACT TABLE " + tableName).execute();
			System.out.println(" OK\n");
		}
	}

	/**
	 * Returns how many rows were handled, failed ones included, starting just after row offset; 0
	 * means the table is exhausted.
	 */
	private int processBatch(String tableName, String insertStatement, ArrayList fields, int numColumns, int offset, int limit) throws Exception
	{
		ResultSet inRecord = null;
		if(fromType == 2)
		{
			// HSQLDB 1.7 paging with LIMIT offset count: offset 20 and limit 10 give "SELECT LIMIT
			// 20 10 * FROM T", which reads rows 21 to 30.
			String select = "SELECT LIMIT " + offset + " " + limit + " * FROM " + tableName;
			inRecord = fromConn.prepareStatement(select).executeQuery();
		}
		else
		{
			String select = "SELECT * FROM " + tableName;
			inRecord = fromConn.prepareStatement(select, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery();
			// Any other source reads the whole table again and absolute(offset) puts the cursor on
			// row offset, so the first next() lands on row offset + 1.
			if(offset > 0)
				inRecord.absolute(offset);
		}
			
		int numRecords = 0;
		// next() runs before the limit test, so the cursor moves past one extra row that is not
		// copied here; the next batch's own query reads it again.
		while(inRecord.next() && numRecords < limit)
		{
			PreparedStatement outStatement = null;
			try
			{
				// A new statement is prepared for each row and closed in finally, even when the
				// insert fails.
				outStatement = toConn.prepareStatement(insertStatement);
				outStatement.clearParameters();
	
				for(int col=1;col<=numColumns;col++)
				{
					Field field = (Field) fields.get(col-1);
					// Source column col pairs with fields entry col-1, and a null is written with
					// setNull using that column's type.
					Object value = inRecord.getObject(col);
					if(value == null)
					{
						outStatement.setNull(col,field.type);
					}
					else
					{	
						outStatement.setObject(col, value, field.type);
					}
				}
				outStatement.executeUpdate();
				outStatement.clearParameters();
			}
			catch(Throwable e)
			{
				// A row that fails is printed and skipped, but it still counts toward the batch, and
				// the migration then ends in an exception instead of success.
				e.printStackTrace();
				failedRecords++;
			}
			finally
			{
				if(outStatement != null)
					outStatement.close();
			}
			System.out.print('.');
			numRecords++;
		}
		
		inRecord.close();
		inRecord = null;
		// Committing ends the source read transaction for this batch before the next query starts.
		fromConn.commit();
		System.gc();
		return numRecords;	
	}
	
	
	/**
	 * The name in the case in which the source stores unquoted names, for its metadata.
	 */
	private String sourceName(String name) throws Exception
	{
		// On a source that reports lowercase storage, "DMAILDATUM" is looked up as "dmaildatum".
		return meta.storesLowerCaseIdentifiers() ? name.toLowerCase() : name;
	}

	private Connection getConnection(Driver d, String url, String username, String password) throws Exception
	{
		Properties dbp = new Properties();
		dbp.setProperty("user", username);
		// The login is set under both "user" and "username" so a driver that reads either key
		// receives it.
		dbp.setProperty("username", username);
		dbp.setProperty("password", password);
		return  d.connect(url, dbp);
	}
	
	public static void main(String arg[])
	{
		
		try
		{
			System.out.println("DeskNow database migration wizard 2.1\n");
			System.out.println("Invocation parameters:");
			for(int i=0;i<arg.length;i++)
				System.out.println(arg[i]);
			// The ten arguments are the app directory, the data directory, then driver, URL, user
			// and password for the source followed by the same four for the target.
			if(arg.length != 10)
			{
				System.out.println("Invalid parameters number");
				System.exit(-1);
			}
			new Transfer2(
					arg[0], 
					arg[1],
					arg[2], 
					arg[3], 
					arg[4], 
					arg[5], 
					arg[6], 
					arg[7], 
					arg[8], 
					arg[9]);
		}
		catch(Throwable ex)
		{
			// Catching Throwable means the Error thrown by getType also ends the process with
			// status -1.
			ex.printStackTrace();
			System.exit(-1);
		}
	}
	
	
}
