/*
 * Keeps the local mi_list cache in step with the server and prunes old cached GIF files. fresh and
 * freshs each fetch XML from a URL under Tool.base, escape bare ampersands, and read it with
 * readPinlunListXml into maps keyed did, dtype, dtitle, dpath, dcnt, dding and dcai. fresh inserts
 * those records; freshs writes their ding and cai counts. upHuifuDing bumps a local vote count and
 * then sends the vote to the server on a new thread. Network and parse errors are caught and
 * dropped, so callers get no signal that a sync failed.
 */
package com.dralevo.nh;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PinlunFind {
	/**
	 * Set by upHuifuDing and read later by its worker thread when the request is sent.
	 */
	private String gurl = "";

	public void save(final String biaoti,final String lianjie,final String cnt,
			final String mg,final String name,final String icon,Context ctx) {
		try {
			String ctxs = URLEncoder.encode(URLEncoder.encode(mg, "UTF-8"), "UTF-8");
			String ws = URLEncoder.encode(URLEncoder.encode(cnt, "UTF-8"), "UTF-8");
			String bts = URLEncoder.encode(URLEncoder.encode(biaoti, "UTF-8"), "UTF-8");
			String lics = URLEncoder.encode(URLEncoder.encode(lianjie, "UTF-8"), "UTF-8");
			String nas = URLEncoder.encode(URLEncoder.encode(name, "UTF-8"), "UTF-8");
			String icos = URLEncoder.encode(URLEncoder.encode(icon, "UTF-8"), "UTF-8");
		} catch (Exception e) {
		
		}

	}

	public void upHuifuDing(String id, String type,Context ctx) {
		gurl = Tool.base+"/bq!upHuifuDing.action?id="+id+"&type="+type;
		try {
			String sql;
		// Any type other than "ding" counts as cai; a null type throws inside the try, so neither
		// the table nor the server is touched.
		if (type.equals("ding")) {
			sql = "update mi_list set ding=ding+1 where id="+DatabaseUtils.sqlEscapeString(String.valueOf(id));
		} else {
			sql = "update mi_list set cai=cai+1 where id="+DatabaseUtils.sqlEscapeString(String.valueOf(id));
		}
		// The local count changes before the request is sent and the thread's result is ignored,
		// so the local value stands even if the server call fails.
		new DBManager_list(ctx).exesql(sql);
			Thread t = new Thread() {

				@Override
				public void run() {
					new Weburl().getDataDetail(gurl);
				}

			};
			t.start();
			
		} catch (Exception e) {
			
		}

	}

	public void freshs(Context ctx) {
		List<HashMap<String, String>> mpls = new ArrayList<HashMap<String, String>>();
		InputStream myIn;
		String url = Tool.base+"/bq!freshPinlunList.action";
			try {
				// A bare '&' is escaped so the parser accepts the body. An already escaped "&amp;"
				// becomes "&amp;amp;" and parses back to "&amp;". A failed or null fetch throws
				// here and returns without changes.
				String ds = new Weburl().getDataDetail(url).replaceAll("&", "&amp;");
				myIn = new ByteArrayInputStream(ds.getBytes());

				try {
					mpls = this.readPinlunListXml(myIn);
					// An empty or unparseable reply leaves the table unchanged.
					if(mpls ==null || mpls.size()==0){
						return;
					}
					// A record missing dding, dcai or did gets the text null from String.valueOf,
					// which goes into the SQL as the quoted literal 'null'.
					for(HashMap<String, String> mp:mpls){
						String sql = "update mi_list set ding="+DatabaseUtils.sqlEscapeString(String.valueOf(mp.get("dding")))
								+" ,cai="+DatabaseUtils.sqlEscapeString(String.valueOf(mp.get("dcai")))
								+"   where id="+DatabaseUtils.sqlEscapeString(String.valueOf(mp.get("did")));
						new DBManager_soucang(ctx).exesql(sql);
					}
				} catch (Exception e1) {
			
				}
			} catch (Exception e) {
				return;
			}
	}

	public void fresh(Context ctx) {
		List<HashMap<String, String>> mpls = new ArrayList<HashMap<String, String>>();
		InputStream myIn;
		String id = "";
		String sql = "select max(id) as id from mi_list ";
		// The highest cached id is sent to the server as the id parameter of the request.
		id = new DBManager_list(ctx).query_id(sql);
		String url = Tool.base+"/bq!fresh.action?id="+id;
			try {
				String ds = new Weburl().getDataDetail(url).replaceAll("&", "&amp;");
				myIn = new ByteArrayInputStream(ds.getBytes());

				try {
					mpls = this.readPinlunListXml(myIn);
					// Each parsed record goes to addcach in turn; any record holding an empty
					// field element was already dropped by readPinlunListXml.
					for(HashMap<String, String> mp:mpls){
						
						new DBManager_list(ctx).addcach(mp);
					}
				} catch (Exception e1) {
			
				}
			} catch (Exception e) {
				return;
			}
	}

	private ArrayList<HashMap<String, String>> readPinlunListXml(
			InputStream xml) {

		ArrayList<HashMap<String, String>> mpls = new ArrayList<HashMap<String, String>>();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止DOCTYPE声明（解析器不支持该特性时忽略）
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception fe) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(xml);
			Element root = document.getDocumentElement();// 获取根节点
			// getElementsByTagName finds record elements at any depth, but only the direct child
			// elements of each record are read below.
			NodeList rdNodes = root.getElementsByTagName("record");// 查找到的所有record节点
	
			for (int i = 0; i < rdNodes.getLength(); i++) {// 遍历每个Record节点

				// This try drops just one record: an element with no text has a null first child,
				// so getNodeValue throws and the record is skipped while later ones are still
				// read.
				try{
				Element rdElement = (Element) rdNodes.item(i);// 获取一条record节点
				NodeList childNodes = rdElement.getChildNodes();// 一条record节点中的所有子节点
				HashMap<String, String> mp = new HashMap<String, String>();
				for (int j = 0; j < childNodes.getLength(); j++) {// 遍历record节点的每个子节点
					// Text and comment nodes between tags are skipped, and child elements with
					// other names are ignored.
					if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
						if ("did"
								.equals(childNodes.item(j).getNodeName())) {
							// The substring nvl is removed wherever it appears, so a value of
							// exactly nvl becomes an empty string and 12nvl becomes 12.
							mp.put("did",childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
						} else if ("dtype".equals(childNodes.item(j)
								.getNodeName())) {
							mp.put("dtype",childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
						} else if ("dtitle".equals(childNodes.item(j)
								.getNodeName())) {
							mp.put("dtitle",childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
						} else if ("dpath".equals(childNodes.item(j)
								.getNodeName())) {
							mp.put("dpath", childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
						}else if ("dcnt".equals(childNodes.item(j)
								.getNodeName())) {
							mp.put("dcnt",childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
						}else if ("dding".equals(childNodes.item(j)
								.getNodeName())) {
							mp.put("dding",childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
						}else if ("dcai".equals(childNodes.item(j)
								.getNodeName())) {
							mp.put("dcai", childNodes.item(j).getFirstChild().getNodeValue().replaceAll("nvl", ""));
						}
					}
				}
				// Every record gets dstate 0; it is never read from the XML.
				mp.put("dstate", "0");
				mpls.add(mp);
			
				}catch(Exception ex){}
			}
		} catch (Exception e) {
		
		}
		// A failure outside the per-record try ends the loop and returns the records read so far,
		// which is none if builder.parse failed.
		return mpls;
	}
	
	public void clearFile(Context ctx){
		String path = ImageLoader.getGifFilePath(ctx);
		try{
		File file = new File(path);
		if(file.isDirectory()){
			String[] filelist = file.list();
			// If file.list() returns null for an unreadable folder, the outer catch ends the
			// cleanup.
			for(int i=0;i<filelist.length;i++){
				File delfile = new File(path+"/"+filelist[i]);
				// Only plain files directly in the GIF folder are considered; subfolders are left
				// alone.
				if(!delfile.isDirectory()){
					try{
						
						long last = delfile.lastModified();
						Date date1 = new Date(last);
						   // Dates are compared as yyyyMMdd strings, which sort in date order
						   // because every part has a fixed width.
						   SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
						  String d1 = df1.format(date1);
						  Log.d("111", "d1---"+d1);
						   
						  Date date2 = new Date();
					   Calendar now = Calendar.getInstance();
					   now.setTime(date2);
					   // Calendar rolls a negative day back into earlier months, so subtracting 35
					   // days works across month and year ends.
					   now.set(Calendar.DATE, now.get(Calendar.DATE) - 35);
					   
					   SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMdd");
					  String d2 = df2.format(now.getTime());
					  Log.d("111", "d2---"+d2);
					  // A file is deleted only when its day is strictly before the cutoff: one
					  // modified 36 days ago goes, one modified 35 days ago stays.
					  if(d1.compareTo(d2)<0){
						  delfile.delete();
					  }
					
			       
					}catch(Exception ex){
						
					}
				}
			}
		}
		}catch(Exception e){
			
		}	
	}
}
