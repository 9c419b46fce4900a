/*
 * Fills in the contact screen. Before the parent's onCreate runs, rootElement is rebuilt as one
 * section holding a hotline entry and a feedback entry, each with its own tap action. Setting the
 * layout then triggers onViewChanged, which finds the list view and hands it with rootElement to
 * formHelper. The hotline action asks for the call permission and places the call only once it is
 * granted. The feedback action opens the feedback screen.
 */
package com.seldeno.homeca.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;
import unnamed.PermissionHelper;

public final class ContactActivity_
	extends ContactActivity
	implements BeanHolder, HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Swapping the notifier before super.onCreate and restoring it after means listeners
		// registered in between, including this activity, are told when the layout is set.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		QSection section1 = new QSection();
      // Clearing first keeps the form at exactly one section even if rootElement already held
      // sections.
      rootElement.removeAllSections();
      rootElement.addSection(section1);
      QElement el = new QLabelElement(getString(R.string.hotline), "400-555-0199");
      el.setKey("onlinehelp");
      section1.addElement(el);
      el.setAction(new IQAction() {

			@Override
			public void onAction(QElement element, QViewItem viewItem) {
				// The call intent is built only inside granted, so without the permission no call
				// is started.
				checkSelfPermission(new String[]{Manifest.permission.CALL_PHONE}, true, new PermissionHelper.PermissionCallback() {

					@Override
					public void granted() {
						// ACTION_CALL dials at once instead of opening the dialer, which is why it
						// sits behind the CALL_PHONE check.
						Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"400-555-0199")); 
						startActivity(intent);
					}

					@Override
					public void refused() {
						
					}

				});
				
			}

		});
      // The feedback entry reuses el and gets an empty value string.
      el = new QLabelElement(getString(R.string.activity_feedback), "");
      el.setKey("feedback");
      section1.addElement(el);
      el.setAction(new IQAction() {

			@Override
			public void onAction(QElement element, QViewItem viewItem) {
				FeedbackActivity_.intent(ContactActivity_.this).start();
			}

		});
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// This triggers onViewChanged, so formHelper is set up only after the sections above are
		// in place.
		setContentView(R.layout.simple_listview);
	}

	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		notifier.notifyViewChanged(this);
	}

	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		notifier.notifyViewChanged(this);
	}

	public void setContentView(View view) {
		super.setContentView(view);
		notifier.notifyViewChanged(this);
	}

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	public static IntentBuilder intent(android.app.Fragment fragment) {
		return new IntentBuilder(fragment);
	}

	public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
		return new IntentBuilder(supportFragment);
	}

	public <T> T getBean(Class<T> beanClass) {
		return (T) beans.get(beanClass);
	}

	public <T> void putBean(Class<T> beanClass, T bean) {
		beans.put(beanClass, bean);
	}

	public void onViewChanged(HasViews hasViews) {
		listview = (ListView) hasViews.internalFindViewById(R.id.listview);
		formHelper.init(this, listview, rootElement);
	}

	@Override
	protected final void simpleResult(final int resultCode, final String message) {
		// Runs the parent's handling on the main thread with zero delay.
		UiThreadExecutor.runTask(
				"",
				new Runnable() {

					@Override
					public void run() {
						ContactActivity_.super.simpleResult(resultCode, message);
					}

				},
				0L);
	}

	public static final class IntentBuilder
		extends ActivityIntentBuilder<IntentBuilder>
	{

		private android.app.Fragment fragment;
		private androidx.fragment.app.Fragment supportFragment;

		public IntentBuilder(Context context) {
			super(context, ContactActivity_.class);
		}

		public IntentBuilder(android.app.Fragment fragment) {
			super(fragment.getActivity(), ContactActivity_.class);
			this.fragment = fragment;
		}

		public IntentBuilder(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), ContactActivity_.class);
			supportFragment = fragment;
		}

		/**
		 * Launch order is support fragment, platform fragment, activity context, then a plain
		 * context start that cannot return a result.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (supportFragment!=null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment!=null) {
				fragment.startActivityForResult(intent, requestCode, lastOptions);
			} else if (context instanceof Activity) {
				ActivityLauncher.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
			} else {
				context.startActivity(intent, lastOptions);
			}
			return new PostActivityStarter(context);
		}

	}

}
