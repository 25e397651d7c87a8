/*
 * Groups a shop's identifying strings with its product list and an optional news item, and carries
 * the whole group through an Android Parcel. writeToParcel and readFromParcel use the same order:
 * four strings, the news through writeParcelable, the products as a typed list read back with
 * TrendsAveProduct.CREATOR, then apt. The nested TrendsAveShopNews is a two-string Parcelable with
 * its own CREATOR and mirrored read and write.
 */
package com.melmero.trendsave;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TrendsAveShopList implements Parcelable {
	
	String sid;
	String profile;
	String su;
	String st;
	List<TrendsAveProduct> taProducts;
	TrendsAveShopNews news;
	String apt;
	
	public TrendsAveShopList () {}
	
	/**
	 * Leaves taProducts, news and apt unset; they come from the setters or from unparcelling.
	 */
	public TrendsAveShopList(String sid, String profile, String su, String st) {
		this.sid = sid;
		this.profile = profile;
		this.su = su;
		this.st = st;
	}
	
	public String getSid() {
		return sid;
	}

	public String getProfile() {
		return profile;
	}
	
	public String getSu() {
		return su;
	}
	
	public String getSt() {
		return st;
	}

	public List<TrendsAveProduct> getTaProducts() {
		return taProducts;
	}
	
	public void setTaProducts(List<TrendsAveProduct> taProducts) {
		this.taProducts = taProducts;
	}

	public TrendsAveShopNews getNews() {
		return news;
	}
	
	public void setNews(TrendsAveShopNews news) {
		this.news = news;
	}
	
	public String getApt() {
		return apt;
	}

	public void setApt(String apt) {
		this.apt = apt;
	}

	@Override
	public String toString() {
		return "TrendsAveShopList [sid=" + sid + ", profile=" + profile + ", su=" + su + ", st=" + st + ", news="
				+ news + ", taProducts=" + taProducts + ", apt=" + apt + "]";
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sid);
		dest.writeString(profile);
        dest.writeString(su);
        dest.writeString(st);
        // writeParcelable records the object's class name before its contents, so the reader can
        // rebuild the right type; a null news is written as a null marker.
        dest.writeParcelable(news, flags);
        dest.writeTypedList(taProducts);
        dest.writeString(apt);
	}
	
	 public static final Parcelable.Creator<TrendsAveShopList> CREATOR = new Parcelable.Creator<TrendsAveShopList>()
	    {
			public TrendsAveShopList createFromParcel(Parcel in) {
				return new TrendsAveShopList(in);
			}

			public TrendsAveShopList[] newArray(int size) {
				return new TrendsAveShopList[size];
			}
	    };
		public TrendsAveShopList(Parcel in){
		        readFromParcel(in);
		 }
		
		private void readFromParcel(Parcel in) {
			sid = in.readString();
			profile = in.readString();
			su = in.readString();
			st = in.readString();
			// The class loader resolves the class name stored by writeParcelable, so it must be
			// able to load TrendsAveShopNews.
			news = in.readParcelable(TrendsAveShopNews.class.getClassLoader());
			// readTypedList adds into the list it is given, so an empty list is created before the
			// read.
			taProducts =  new ArrayList<TrendsAveProduct>(); 
			in.readTypedList(getTaProducts(), TrendsAveProduct.CREATOR);
			apt = in.readString();
		}
	
	/**
	 * Declares only a Parcel constructor; url and sub are filled by readFromParcel in the same
	 * order writeToParcel writes them.
	 */
	public static class TrendsAveShopNews implements Parcelable{
		String url;
		String sub;
		
		public String getUrl() {
			return url;
		}

		public String getSub() {
			return sub;
		}
		
		@Override
		public String toString() {
			return "TrendsAveShopNews [url=" + url + ", sub=" + sub + "]";
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(url);
	        dest.writeString(sub);
		}
		
		 public static final Parcelable.Creator<TrendsAveShopNews> CREATOR = new Parcelable.Creator<TrendsAveShopNews>()
		    {
				public TrendsAveShopNews createFromParcel(Parcel in) {
					return new TrendsAveShopNews(in);
				}

				public TrendsAveShopNews[] newArray(int size) {
					return new TrendsAveShopNews[size];
				}
		    };
			public TrendsAveShopNews(Parcel in){
			        readFromParcel(in);
			 }
			
			private void readFromParcel(Parcel in) {
				url = in.readString();
				sub = in.readString();
			}
	}
	
}
