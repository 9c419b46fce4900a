/*
 * Swipe-list adapter that shows the owning activity's email push entries. It reads the activity's
 * pushItems and typeNames on every call instead of keeping copies. Each row shows the receiver and
 * email, the name of the send type, and a trash button that passes the row position to the
 * activity's confirmDelete.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.seldeno.homeca.common.util.GuideHelper;
import com.ixtevan.sjkd.lsb.R;

final class SigninEmailListActivity$1 extends BaseSwipeAdapter
{

    final SigninEmailListActivity activity;

    SigninEmailListActivity$1(SigninEmailListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view can draw before any data is set.
        if(activity.pushItems == null)
        {
            return 0;
        }
        return activity.pushItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.pushItems.get(position);
    }

    @Override
    public View generateView(int position, ViewGroup parent)
    {
        return activity.getLayoutInflater().inflate(R.layout.item_sign_email, parent, false);
    }

    @Override
    public void fillValues(final int position, View view)
    {
        SigninEmailPushItem pushItem = activity.pushItems.get(position);
        ((TextView)view.findViewById(R.id.title1)).setText(String.format("%s(%s)", pushItem.getReceiver(), pushItem.getEmail()));
        ((TextView)view.findViewById(R.id.sub_title)).setText(activity.getString(R.string.signin_email_type_format,
            activity.typeNames[pushItem.getSendType() - 1]));
        view.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                // The position is captured when the row is filled, so it refers to the list as it
                // was at that time.
                activity.confirmDelete(position);
            }
        });
        GuideHelper.swipeHelper(position, (SwipeLayout)view, "SigninEmailListActivity");
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position)
    {
        return R.id.swipe;
    }
}
