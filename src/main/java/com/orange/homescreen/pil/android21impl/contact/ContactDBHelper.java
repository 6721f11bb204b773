/*
 * Reads every row of the contacts table and turns each one into a ContactInfo with an id and a
 * display name. queryContacts walks the cursor and calls queryContactInfo for each row. When a
 * contact has no display name but has a phone number, a second query on the phone table supplies
 * the first number as the name. The context given to the constructor or to setContext provides the
 * resolver for both queries.
 */
package com.orange.homescreen.pil.android21impl.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.orange.homescreen.pil.defaultimpl.contact.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactDBHelper {

    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;

    private Context mContext;

    public ContactDBHelper(Context context) {
        this.mContext = context;
    }

    public void setContext(Context context){
    	this.mContext = context;
    }

    /**
     * Synchronized, so concurrent callers on one helper run their queries one at a time.
     */
    public synchronized List<ContactInfo> queryContacts(){
        List<ContactInfo> contactList = new ArrayList<ContactInfo>();
        Uri uri = CONTACTS_URI;
        Cursor cursor = null;
        // A failing query is printed and leaves cursor null. The method then returns an empty list
        // instead of throwing, the same as for an empty table.
        try{
        	cursor = mContext.getContentResolver().query(uri,null, null, null, null);
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        if(cursor!= null){
            // moveToFirst guards the do-while, so an empty cursor adds no entry.
            if(cursor.moveToFirst()){
                do{
                    ContactInfo contactInfo = queryContactInfo(cursor);
                    contactList.add(contactInfo);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return contactList;
    }

    private ContactInfo queryContactInfo(Cursor cursor){
        int peopleId = cursor.getInt(cursor.getColumnIndex(Contacts._ID));
        String displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
        if (displayName == null) {
            String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
            // the column holds "1" or "0"
            if ("1".equals(hasPhoneNumber)){
                // The selection is built inline from the id. For example, peopleId 7 gives
                // "contact_id = 7".
                Cursor phones = mContext.getContentResolver().query(Phone.CONTENT_URI,
                        null, Phone.CONTACT_ID + " = " + peopleId, null, null);
                if (phones != null) {
                    if (phones.moveToFirst()) {
                        // Only the first phone row is used. With no rows, displayName stays null
                        // and the ContactInfo gets a null name.
                        displayName = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    }
                    phones.close();
                }
            }
        }
        return new ContactInfo(peopleId,displayName);
    }
}
