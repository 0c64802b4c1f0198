/*
 * Fills the tag tree from the database. executeLoad reads the loader XML file, takes the text of
 * each sql element found under the root's children and passes it to loadTable. loadTable runs that
 * query on a pooled connection and stores every column of every row as a tag. The JDBC objects and
 * the running tag count are kept in fields, so one instance can run only one query at a time.
 */
package kdt.keracle.core.loader;

import com.kdt.util.Utilities;
import com.kdt.util.db.pool.KConnection;
import com.kdt.util.db.pool.KConnectionPool;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kdt.keracle.core.KTree;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class KLoader {
	private KConnection connection = null;
	private Statement stmt = null;
	private ResultSet rs = null;
	private ResultSetMetaData meta = null;
	
	private int tagcnt = 0;
	private int colcnt = 0;
	
	private KTree tree = KTree.getInstance();
	
	/**
	 * This path is resolved against the working directory of the process. If the file is not
	 * there, parse throws and executeLoad only logs the error.
	 */
	private String FileName = "../xml/loader.xml";
	
	public void executeLoad(){
		DocumentBuilderFactory documentFactory = null;
		DocumentBuilder docBuilder = null;
		Document document = null;
		
		try
	    {
	      documentFactory = DocumentBuilderFactory.newInstance();
	      // External general and parameter entities are not fetched, and entity references stay as
	      // nodes instead of being expanded.
	      documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      documentFactory.setExpandEntityReferences(false);
	      docBuilder = documentFactory.newDocumentBuilder();

	      document = docBuilder.parse(new File(this.FileName));
	      if (document == null)
	      {
	        return;
	      }

	      // The walk starts at the root's first child and follows its siblings. Whitespace text
	      // nodes come up here too, but their child list is empty, so the inner loop skips them.
	      Node node = document.getDocumentElement().getFirstChild();

	      long startTime = System.currentTimeMillis();
	      Utilities.trace("loadCustomer start");
	      int j;
	      while(node != null){	    	  
		      for (j = 0; j< node.getChildNodes().getLength(); j++){		    	  
		    	  Node cnode = node.getChildNodes().item(j);
		    	  if(cnode.getNodeName().equals("sql")){
		    		  // Tabs are dropped and line breaks become spaces, so a statement written
		    		  // over several lines runs as one. For example, "select *\n\tfrom T" becomes
		    		  // "select * from T".
		    		  String sql = cnode.getTextContent().replaceAll("\t","").replaceAll("\n", " ").trim();
		    		  Utilities.trace("loadCustomer : %s", sql);
		    		  // A SQLException is caught inside loadTable, so a failing query is logged
		    		  // and the walk goes on to the next statement.
		    		  loadTable(sql);
		    	  }
		      }
		      node = node.getNextSibling();
	      }
	      long endTime = System.currentTimeMillis();
	      // tagcnt is never reset, so on a reused instance it counts the tags from every load.
	      Utilities.trace("loadCustomer end : %d msec, %d tag Logded..", endTime - startTime, this.tagcnt);
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	        Utilities.trace("KLoader : ", e.getMessage());
	    } finally {
	      document = null;
	      docBuilder = null;
	      documentFactory = null;
	    }
	}

	// Every column of a row is stored as the tag "<KEY column>.<column name>".
	public void loadTable(String sql) throws InterruptedException{
		try{
			// Each statement takes its own connection from the pool and returns it in the finally
			// block.
			this.connection = KConnectionPool.getInstance().getConnection();
	    	this.stmt = this.connection.createStatement();
	    	this.rs = this.stmt.executeQuery(sql);
	    	this.meta = this.rs.getMetaData();
	    	this.colcnt = this.meta.getColumnCount();
	    	
	    	while(rs.next()){
	    		// The query must return a column named KEY. Without it, getString throws and the
	    		// SQLException catch ends this statement. A null KEY gives the prefix "null.".
	    		String Key = rs.getString("KEY")+".";
	    		// JDBC numbers columns from 1, and the KEY column is stored as well. For example,
	    		// KEY "V" with columns KEY and CAPA stores "V.KEY" and "V.CAPA", adding 2 to
	    		// tagcnt for that row.
	    		for(int i=1; i<=this.colcnt; i++){
	    			this.tree.setTag(Key + this.meta.getColumnName(i), rs.getString(i));
	    			this.tagcnt++;
	    		}
	    	}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			// Both closes swallow every exception, including the NullPointerException raised when
			// no statement or result set was ever created.
			try{rs.close();}catch(Exception e){}
			try{stmt.close();}catch(Exception e){}
			if(this.connection != null){ this.connection.close(); this.connection = null; }
		}	
	}
	
	public static void main(String[] args) throws IOException{
		KLoader kl = new KLoader();
		kl.executeLoad();
		
		
	}
}
