/*
 * Builds an in-memory phone book from the device contacts provider: printContacts clears the
 * static list, walks every contact in sort_key order and, for each contact that has phone numbers,
 * runs a second query for its phone rows and stores a ContactLocal with cleaned numbers. Only
 * contacts with at least one phone number end up in the list. getStringPhone refills the list
 * itself, but getNameByTel reads whatever the last printContacts call left, so printContacts must
 * run first. StringFilter is the shared cleaner for every stored number.
 */
package com.calladex.nice.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.ContactLocal;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.metamodel.PhoneState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GetLocalContacts {

	
	/**
	 * Only printContacts fills this list. It clears the list first, so each call holds every
	 * contact once.
	 */
	public static List<MetaObject> list=new ArrayList<MetaObject>();
	

	
	/**
	 * The outer cursor is closed only after the loop, and each inner phones cursor is closed
	 * before the next contact is read.
	 */
	public static void printContacts() {
		list.clear();
		ContentResolver resolver = MetaComperApplication.getContext().getContentResolver();
		Cursor phoneCursor = resolver.query(Uri
				.parse("content://com.android.contacts/contacts"), null,
				null, null, "sort_key asc");

		if (phoneCursor.moveToFirst()) {
			int idIndex = phoneCursor.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameIndex = phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int sortKeyIndex = phoneCursor.getColumnIndex("sort_key");
			int photoIdIndex = phoneCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
			
			do {
				ContactLocal MyContactLocal=new ContactLocal();
				
				String contactId = phoneCursor.getString(idIndex);
				MyContactLocal.setName(phoneCursor.getString(displayNameIndex));
				MyContactLocal.setFirstLetter(phoneCursor.getString(sortKeyIndex));
				long photoId = phoneCursor.getLong(photoIdIndex);
				
				// The contact id, photo id and hasPhoto flag are set only when PHOTO_ID is
				// positive; otherwise they keep ContactLocal's defaults.
				if(photoId > 0 ) {
					MyContactLocal.setContactId(Long.valueOf(contactId));
					MyContactLocal.setPhotoId(photoId);
					MyContactLocal.setHasPhoto(1);
				}

				int hasPhone = phoneCursor.getInt(phoneCursor.getColumnIndex(
						ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (hasPhone > 0 ) {
					// The selection is built by appending the contact id directly to the
					// CONTACT_ID column name, giving a filter such as "contact_id=42".
					Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ "=" +contactId,null,null);
					if (phones != null) {
						// Both arrays are sized from getCount, so pi can never run past them; with
						// zero phone rows the contact is still added, holding empty arrays.
						String PhoneNum[]=new String[phones.getCount()];
						PhoneState PhoneNumState[]=new PhoneState[phones.getCount()];
						int pi=0;
						if (phones.moveToFirst()){
							do	{
								String tempPhoneStr=phones.getString(phones.getColumnIndex("data1"));
								// A leading "+86" is cut before filtering, so "+86 123-4567"
								// becomes " 123-4567" and then "1234567". Other leading pluses are
								// removed by StringFilter, but their country digits stay.
								if(tempPhoneStr.startsWith("+86")){
									tempPhoneStr=tempPhoneStr.substring(3);
								}
								PhoneNum[pi]=StringFilter(tempPhoneStr);
								PhoneNumState[pi]=new PhoneState(StringFilter(tempPhoneStr),0,0);
								
								pi+=1;
                            } while (phones.moveToNext());
						}
						phones.close();
						
						MyContactLocal.setPhone(PhoneNum);
						MyContactLocal.setPhoneState(PhoneNumState);
						list.add(MyContactLocal);
                     }
				}
			} while (phoneCursor.moveToNext());
		}
		phoneCursor.close();
	}
	
	
	/**获取通讯录里的所有号码
	@param
	 @return ContactsTel
	 */
	public static String getStringPhone(){
		// Refills list before reading it.
		printContacts();
		StringBuilder ContactsTel = new StringBuilder();
		
	   	for(int i = 0; i < list.size(); i ++){
	   		ContactLocal contact=(ContactLocal) list.get(i);
	   		if(contact.getPhone()==null||contact.getPhone().length<=0)
	   			continue;
	   		
	   		// Arrays.toString gives "[123, 456]"; dropping the brackets and filtering out spaces
	   		// leaves "123,456". The entry becomes "Name_123,456,", so the comma separates both
	   		// numbers and contacts.
	   		String mPcontact=Arrays.toString(contact.getPhone());
	   		int mlen=mPcontact.length();
	   		ContactsTel.append(contact.getName()+"_"+StringFilter(mPcontact.substring(1, mlen-1))+",");
	   				
	   	}
		return ContactsTel.toString();
	}
	
	
	/**根据号码获取人物名字
	@param tel
	 @return name
	 */
	public static String getNameByTel(String tel){
		String name=null;
		
	   	// Returns the first contact in sort_key order whose cleaned number equals tel exactly.
	   	// Returns null if nothing matches or the list is empty.
	   	for(int i = 0; i < list.size(); i ++){
	   		ContactLocal contact=(ContactLocal) list.get(i);
	   		String[] phones=contact.getPhone();
	   		for(int j=0;j<phones.length;j++){
	   			if(phones[j].equals(tel)){
	   				name=contact.getName();
	   				return name;
	   			}
	   		}
	   				
	   	}
		return name;
	}
	
	
	/**电话号码修改
	@param PhoneNum
	 @return PhoneNum
	 */
	public static String StringFilter(String PhoneNum) throws PatternSyntaxException {
		// The class covers ASCII and full-width punctuation, ASCII letters and the space
		// character. Digits and the ASCII comma are kept, and the pattern is compiled again on
		// every call.
		String   regEx = "[`~!@#$%^&*()+=|{}':;\\-_'\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。、？a-z A-Z]";
		Pattern   p   =   Pattern.compile(regEx);
		Matcher   m   =   p.matcher(PhoneNum);
		PhoneNum=m.replaceAll("").trim();
		return   PhoneNum;
	}
}
