/*
 * Wraps a JSON reply whose data array holds circle entries, turning each element into a WeibaModle
 * in listdate.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleListModle extends MetaAdapterObject {

		private static final long serialVersionUID = 1L;

		public CircleListModle(JSONObject obj) {
			super(obj);
			// Any exception stops the loop silently and keeps the elements parsed so far. Without
			// a data key, listdate is not created here.
			try {
				if (obj.has("data")) {
					listdate = new ArrayList<MetaObject>();
					JSONArray data = obj.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						listdate.add(new WeibaModle(data.getJSONObject(i)));
					}
				}

			} catch (Exception e) {

			}
		}

		

		public CircleListModle() {
			super();
		}



		@Override
		public String toString() {
			return "CircleListModle [data=" + listdate + "]";
		}

		
	}
