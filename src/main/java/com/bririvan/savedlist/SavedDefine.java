/*
 * Holds one promoted app's seven fields, read by position from a string list in the same order
 * that setMyApp groups them.
 */
package com.bririvan.savedlist;

import java.util.ArrayList;

public interface SavedDefine {
	//실제 아이템 정보
	public class MYAPP {
		public String  id;
		public int     category;
		public String  cost;
		public String  title;
		public String  iconurl;
		public String  pakage;
		public String  detail;
		
		public MYAPP(ArrayList<String> data){
			id = data.get(0);
			// Integer.valueOf throws on a category that is not a number.
			category = Integer.valueOf(data.get(1));
			cost = data.get(2);
			title = data.get(3);
			iconurl = data.get(4);
			pakage = data.get(5);
			detail = data.get(6);
		}
	}

}
