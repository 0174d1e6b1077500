/*
 * Lets the user pick an installed launchable app, or a default entry, and returns the choice to
 * the caller as an activity result. onCreate adds a header row for the default choice, shows a
 * progress dialog and starts LoadAppsTask. That task queries launcher activities off the main
 * thread, sorts them by label and removes this app's own entries; onPostExecute then dismisses the
 * dialog and installs AppListAdapter. The progressDialog field is shared state: onPause cancels
 * it, which also cancels the task, and onResume restarts loading when neither a dialog nor an
 * adapter exists. Both selection paths put a string array under the same key into the launching
 * intent and finish with RESULT_OK.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import za.co.weathersa.R;

public class ClockAppSelectActivity extends ListActivity {
    /**
     * Non-null only while a load is running; onResume treats null together with a missing adapter
     * as "load never finished".
     */
    private ProgressDialog progressDialog;

    /**
     * Cached child views of one row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    static class AppRowHolder {
        public TextView label;
        public ImageView icon;
    }

    /**
     * Class responsible for loading the launchable apps asynchronously
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, List<ResolveInfo>> {

        @Override
        protected List<ResolveInfo> doInBackground(Void... voids) {
            // An ACTION_MAIN intent with CATEGORY_LAUNCHER matches the activities that appear as
            // launcher entries.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appList = getPackageManager().queryIntentActivities(mainIntent, 0);
            // Sorting ignores case, so "alarm" is placed before "Clock".
            Collections.sort(appList, new LabelComparator());

            //Remove this app from the list
            for (int i = 0; i < appList.size(); i++) {
                // Entries whose package equals this app's package are dropped so the app cannot
                // select itself.
                if (appList.get(i).activityInfo.packageName.equals(getPackageName())) {
                    appList.remove(i);
                }
            }
            return appList;
        }

        @Override
        protected void onPostExecute(List<ResolveInfo> apps) {
            // The dialog may already be null if onPause cancelled it first, so it is dismissed
            // only when still present.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (apps != null) {
                setListAdapter(new AppListAdapter(ClockAppSelectActivity.this, apps));
            }
        }
    }

    class LabelComparator implements Comparator<ResolveInfo> {
        public int compare(ResolveInfo a, ResolveInfo b) {
            // Each comparison loads both labels through PackageManager and compares them without
            // regard to case.
            return a.loadLabel(getApplicationContext().getPackageManager()).toString().compareToIgnoreCase(b.loadLabel(getApplicationContext().getPackageManager()).toString());
        }
    }

    /**
     * Binds each ResolveInfo to an app_select_row showing its label and icon.
     */
    static class AppListAdapter extends ArrayAdapter<ResolveInfo> {
        private final Context context;
        private final List<ResolveInfo> items;

        public AppListAdapter(Context context, List<ResolveInfo> items) {
            super(context, R.layout.app_select_row, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            AppRowHolder holder;

            // A null convertView means a new row is inflated and given a holder; otherwise the
            // holder saved as the recycled row's tag is reused.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.app_select_row, null, true);
                holder = new AppRowHolder();
                holder.label = (TextView) rowView.findViewById(R.id.app_select_label);
                holder.icon = (ImageView) rowView.findViewById(R.id.app_select_icon);
                rowView.setTag(holder);
            } else {
                holder = (AppRowHolder) rowView.getTag();
            }
            // Label and icon are loaded from PackageManager again each time a row is bound.
            holder.label.setText(items.get(position).loadLabel(context.getPackageManager()));
            holder.icon.setImageDrawable(items.get(position).loadIcon(context.getPackageManager()));
            return rowView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the portrait_only resource is false, the orientation lock is lifted.
        if(!getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The header reuses the app row layout, but only its label is set.
        LayoutInflater inflater = getLayoutInflater();
        View rowView = inflater.inflate(R.layout.app_select_row, null);

        TextView label = (TextView) rowView.findViewById(R.id.app_select_label);
        label.setText("Default Clock");
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default choice repeats one placeholder string in both slots, unlike the
                // three-element package, class and label array built in onListItemClick.
                String[] application_found = {"defaultApp", "defaultApp"};
                Bundle bundle = new Bundle();
                bundle.putStringArray("au.com.garvilor.android.v5.KEY_CLOCK_APP", application_found);
                // Extras are added to the intent that started this activity, and that same intent
                // is returned as the result.
                Intent intent = getIntent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The header occupies list position 0, so onListItemClick subtracts the header count from
        // positions.
        getListView().addHeaderView(rowView);

        // Indeterminate and not cancelable by the user, so a cancel only comes from onPause
        // calling cancel().
        progressDialog = ProgressDialog.show(this, "Please wait...", "Finding apps", true, false);
        AsyncTask<Void, Void, List<ResolveInfo>> apploadTask = new LoadAppsTask();
        apploadTask.execute();
        // The listener is attached after execute, but onPause runs later on the same main thread,
        // so it is in place before any cancel.
        progressDialog.setOnCancelListener(new ProgressCancelListener(apploadTask));
    }

    /**
     * Turns a dialog cancel into AsyncTask.cancel(true); a cancelled task skips onPostExecute,
     * leaving the adapter null so onResume loads again.
     */
    private static class ProgressCancelListener implements DialogInterface.OnCancelListener {
        private AsyncTask<?,?,?> task;
        public ProgressCancelListener(AsyncTask<?,?,?> task) { this.task = task; }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // With one header, list position 3 maps to adapter item 2.
        ResolveInfo app = (ResolveInfo) getListAdapter().getItem(position - l.getHeaderViewsCount());
        // Holds package name, activity class name and display label, in that order.
        String[] application_found = {app.activityInfo.packageName, app.activityInfo.name, app.loadLabel(getPackageManager()).toString()};
        Bundle bundle = new Bundle();
        bundle.putStringArray("au.com.garvilor.android.v5.KEY_CLOCK_APP", application_found);
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start the load again if onPause cancelled it before the list was filled.
        if (progressDialog == null && getListAdapter() == null) {
            progressDialog = ProgressDialog.show(this, "Please wait...", "Finding apps", true, false);
            AsyncTask<Void, Void, List<ResolveInfo>> apploadTask = new LoadAppsTask();
            apploadTask.execute();
            progressDialog.setOnCancelListener(new ProgressCancelListener(apploadTask));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel() fires ProgressCancelListener, which stops the task; the field is then cleared
        // so onResume can start a new load.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
