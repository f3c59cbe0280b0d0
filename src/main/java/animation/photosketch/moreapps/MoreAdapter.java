/*
 * Adapts a list of MoreHolder entries to grid cells inflated from more_item, reusing a recycled
 * cell when one is passed in. Each cell shows the app's name, and Picasso loads the icon from its
 * address. The adapter keeps the list it was given, so changes to that list show only after the
 * grid is told to refresh.
 */
package animation.photosketch.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import animation.photosketch.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The start screen's more-apps grid: each app's icon, the launcher icon while it loads or when it
 * fails, and its name.
 */
public class MoreAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MoreHolder> apps;

    public MoreAdapter(Context context, ArrayList<MoreHolder> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.more_item, parent, false);
        }
        MoreHolder app = apps.get(position);
        ((TextView) view.findViewById(R.id.more_name)).setText(app.getName());
        // Picasso cancels an earlier load into the same image view, so a recycled cell does not
        // end up showing the previous app's icon.
        Picasso.with(context).load(app.getIcon()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                .into((ImageView) view.findViewById(R.id.more_icon));
        return view;
    }
}
