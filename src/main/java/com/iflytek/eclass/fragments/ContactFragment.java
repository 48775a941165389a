package com.iflytek.eclass.fragments;

import android.os.Bundle;

import cn.com.belterix.contact.ContactsFragment;

/**
 * The class roster page: the contacts of ContactsFragment with their title bar.
 */
public class ContactFragment extends ContactsFragment {

	public ContactFragment() {
		Bundle args = new Bundle();
		args.putBoolean("hasTitle", true);
		setArguments(args);
	}
}
