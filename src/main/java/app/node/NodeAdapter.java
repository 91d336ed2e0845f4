/*
 * Binds the child entries of one node to node_row rows, and chooses from each entry's name whether
 * its value is masked, auto-linked, date-formatted or given a red label. onCreateViewHolder
 * attaches a ClickDispatcher to ordinary rows and records the layout's default label colour, which
 * onBindViewHolder restores before it applies any styling. Masking and linking follow boolean
 * shared preferences that are read again on every bind, so a changed setting shows at the next
 * rebind. The item list is stored as passed, not copied, so changes to it appear once the adapter
 * is notified.
 */
package app.node;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.ItemData;
import app.dialog.ClickDispatcher;
import app.env.AppEnvironment;

import app.listener.ItemListener;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class NodeAdapter extends RecyclerView.Adapter<NodeViewHolder> {

    /**
     * Colour of an unflagged name label. Each newly created holder sets it and every bind reuses
     * it, so it is only meaningful once a holder has been created.
     */
    public int defaultTextColor;

    public final Context context;
    public final List<ItemData> items;
    public ItemListener listener;
    /**
     * Turns the stored date strings of expirationDate and issueDate rows into display text.
     */
    public final AppEnvironment dateFormatter;

    public NodeAdapter(Context context, ArrayList list) {
        this.context = context;
        this.items = list;
        this.dateFormatter = new AppEnvironment(context, 7);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // View type 1 marks "comment" rows, which onCreateViewHolder makes selectable instead of clickable. Every
        // other name is type 0.
        return Intrinsics.areEqual(this.items.get(position).name, "comment") ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(NodeViewHolder viewHolder, int position) {
        try {
            NodeViewHolder nodeViewHolder = viewHolder;
            ItemData itemData = this.items.get(position);
            App app = App.instance;
            // The label text comes from App; the entry's raw name is what selects the styling
            // below.
            String label = app.getItemDisplayName(itemData);
            TextView nameView = nodeViewHolder.nameView;
            nameView.setText(label);
            String name = itemData.name;
            int nameHash = name.hashCode();
            TextView valueView = nodeViewHolder.valueView;
            Context context = this.context;
            // A recycled row may carry the previous row's masking, link style and red label:
            // start every bind from the plain look.
            nameView.setTextColor(this.defaultTextColor);
            valueView.setTransformationMethod(null);
            valueView.setAutoLinkMask(0);
            valueView.setMovementMethod(null);
            // Switches on the name's hash, then each case checks the exact name with equals,
            // because another name may share that hash. A hash match with a different name falls
            // back to plain text.
            switch (nameHash) {
                case 116079:
                    if (name.equals("url")) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        // Links stay off unless the key_url_link preference is set; it defaults to
                        // false.
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_url_link), false)) {
                            valueView.setAutoLinkMask(Linkify.WEB_URLS);
                            break;
                        } else {
                            valueView.setAutoLinkMask(0);
                            break;
                        }
                    }
                    valueView.setTransformationMethod(null);
                    valueView.setAutoLinkMask(0);
                    break;
                case 100525950:
                    if (name.equals("item1")) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        // item1 is shown in clear text unless key_show_item1 is turned off
                        // (default true); otherwise it is masked with dots.
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_show_item1), true)) {
                            valueView.setTransformationMethod(null);
                            break;
                        } else {
                            valueView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                        }
                    }
                    valueView.setTransformationMethod(null);
                    valueView.setAutoLinkMask(0);
                    break;
                case 100525951:
                    if (name.equals("item2")) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        // item2 follows the same rule, using key_show_item2.
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_show_item2), true)) {
                            valueView.setTransformationMethod(null);
                            break;
                        } else {
                            valueView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                        }
                    }
                    valueView.setTransformationMethod(null);
                    valueView.setAutoLinkMask(0);
                    break;
                case 1216985755:
                    if (name.equals("password")) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        // Passwords are masked by default; only key_pass_chg set to true (default
                        // false) shows them in clear.
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_pass_chg), false)) {
                            valueView.setTransformationMethod(null);
                            break;
                        } else {
                            valueView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                        }
                    }
                    valueView.setTransformationMethod(null);
                    valueView.setAutoLinkMask(0);
                    break;
                default:
                    valueView.setTransformationMethod(null);
                    valueView.setAutoLinkMask(0);
                    break;
            }
            String fieldName = itemData.name;
            // Expiration dates are displayed through the formatter but compared using the stored
            // MM/dd/yyyy form, parsed in Locale.US. An unparseable value, such as an empty one,
            // counts as today.
            if (Intrinsics.areEqual(fieldName, "expirationDate")) {
                valueView.setText(this.dateFormatter.reformatDate(itemData.value));
                String value = itemData.value;
                Intrinsics.checkNotNullParameter(value, "value");
                // Parsing with a ParsePosition returns null instead of throwing when the text does
                // not match. The format is lenient by default, so an out-of-range field such as
                // month 13 rolls into the next year rather than failing.
                DateFormat dateInstance = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                Calendar calendar = Calendar.getInstance();
                Date parse = dateInstance.parse(value, new ParsePosition(0));
                if (parse == null) {
                    parse = new Date();
                }
                calendar.setTime(parse);
                // Expired entries get a red label.
                if (Calendar.getInstance().after(calendar)) {
                    nameView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red, null));
                    return;
                }
                return;
            }
            // Issue dates are reformatted the same way but are never coloured red.
            if (Intrinsics.areEqual(fieldName, "issueDate")) {
                nameView.setTextColor(this.defaultTextColor);
                valueView.setText(this.dateFormatter.reformatDate(itemData.value));
                return;
            }
            // Every other name shows the stored value unchanged.
            nameView.setTextColor(this.defaultTextColor);
            valueView.setText(itemData.value);
        } catch (Throwable thrown) {
            // Any failure propagates unchanged out of the bind.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NodeViewHolder nodeViewHolder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with attachToRoot false, because RecyclerView adds the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_row, parent, false);
        Intrinsics.checkNotNull(row);
        NodeViewHolder newHolder = new NodeViewHolder(row);
        // Read from a freshly inflated label before any bind changes it, so it is the layout's own
        // default colour.
        this.defaultTextColor = newHolder.nameView.getTextColors().getDefaultColor();
        // Type 0 rows pass taps to a ClickDispatcher built with this adapter. Type 1 comment rows
        // get no click listener and instead let the user select the value text.
        if (viewType == 0) {
            nodeViewHolder = newHolder;
            nodeViewHolder.rowLayout.setOnClickListener(new ClickDispatcher(nodeViewHolder, ClickDispatcher.TYPE_PICKER_NODE, this));
        } else {
            newHolder.valueView.setTextIsSelectable(true);
            nodeViewHolder = newHolder;
        }
        return nodeViewHolder;
    }

    // Rethrows checked exceptions such as ParseException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so the cast never fails and the original object is thrown. The
        // method never returns; its RuntimeException return type only lets callers write throw
        // before the call.
        throw (T) thrown;
    }
}
