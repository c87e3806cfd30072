/*
 * Holds the title, the cover URL, the like, useful, useless and collect flags, and the view,
 * collect, useful, useless and share counts for one item, read from a JSON object. Flags arrive as
 * integers and become true only when equal to 1, while counts are copied as given. All reading
 * happens in one try block with an empty catch, so a bad value ends parsing and later fields keep
 * their defaults.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import org.json.JSONObject;

public class RepositoryState extends MetaAdapterObject {
	private static final long serialVersionUID = 1L;
	private String title;
	private String imageUrl;
	
	
	private boolean digg;
	private boolean usefull;
	private boolean useless;
	private boolean collect;
	private int count_views;
	private int count_collect;
	private int count_usefull;
	private int count_useless;
	private int count_share;

	public RepositoryState() {
		super();
	}

    /**
     * The object is passed to the base constructor first; a missing key leaves its field at false,
     * 0 or null.
     */
    public RepositoryState(JSONObject object) {
        super(object);
        try {
            // Title and cover go straight into the fields; the cover URL comes from "cover_url".
            if (object.has("title")) {
                this.title = object.getString("title");
            }
            if (object.has("cover_url")) {
                this.imageUrl = object.getString("cover_url");
            }
            // Example: "isdigg":1 gives true and "isdigg":0 or 2 gives false. "isdigg":"yes"
            // throws, leaving digg and every later field at false or 0.
            if (object.has("isdigg")) {
                this.digg = object.getInt("isdigg") == 1;
            }
            if (object.has("usefull")) {
                this.usefull = object.getInt("usefull") == 1;
            }
            if (object.has("useless")) {
                this.useless = object.getInt("useless") == 1;
            }
            if (object.has("iscollect")) {
                this.collect = object.getInt("iscollect") == 1;
            }
            // Counts are stored unchecked, so a negative number from the server is kept as is.
            if (object.has("count_views")) {
                this.setCount_views(object.getInt("count_views"));
            }
            if (object.has("count_collect")) {
                this.setCount_collect(object.getInt("count_collect"));
            }
            if (object.has("count_usefull")) {
                this.setCount_usefull(object.getInt("count_usefull"));
            }
            if (object.has("count_useless")) {
                this.setCount_useless(object.getInt("count_useless"));
            }
            if (object.has("count_share")) {
                this.setCount_share(object.getInt("count_share"));
            }

        } catch (Exception e) {
        }
    }

	public boolean isUsefull() {
		return usefull;
	}

	public void setUsefull(boolean usefull) {
		this.usefull = usefull;
	}

	public boolean isUseless() {
		return useless;
	}

	public void setUseless(boolean useless) {
		this.useless = useless;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setIsCollect(boolean collect) {
		this.collect = collect;
	}

	public int getCount_views() {
		return count_views;
	}

	public void setCount_views(int count_views) {
		this.count_views = count_views;
	}

	public int getCount_collect() {
		return count_collect;
	}

	public void setCount_collect(int count_collect) {
		this.count_collect = count_collect;
	}

	public int getCount_usefull() {
		return count_usefull;
	}

	public void setCount_usefull(int count_usefull) {
		this.count_usefull = count_usefull;
	}

	public int getCount_useless() {
		return count_useless;
	}

	public void setCount_useless(int count_useless) {
		this.count_useless = count_useless;
	}

	public int getCount_share() {
		return count_share;
	}

	public void setCount_share(int count_share) {
		this.count_share = count_share;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isDigg() {
		return digg;
	}

	public void setDigg(boolean digg) {
		this.digg = digg;
	}

}
