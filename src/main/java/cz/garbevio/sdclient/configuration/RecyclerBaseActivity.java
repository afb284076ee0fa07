/*
 * Base activity for a checkable list screen, where the subclass supplies the items, layout, delete
 * action and detail class. onCreate applies the current profile to the activity, sets the layout,
 * wires the check-all and delete buttons, then calls onCreateChild. onResume reloads the items
 * into data and installs a fresh adapter on that same list. Selection flags live in the
 * SelectableRecycleItem wrappers that the adapter shares by reference, so any change shows after
 * RefreshList. After each selection change, checkSelected recomputes the delete button's
 * visibility and isSelectedAll.
 */
package cz.garbevio.sdclient.configuration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.garbevio.sdclient.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBaseActivity extends AppCompatActivity {
    /**
     * Intent extra key carrying the ID of the item to show in the detail.
     */
    public static final String ARG_ITEM_ID = "item_id";

    protected RecyclerBaseActivity activity = this;
    protected FloatingActionButton fabCheckAll;
    protected FloatingActionButton fabRecycleBin;
    /**
     * The row wrappers, shared with the adapter by reference; this is null until onCreate has run.
     */
    private List<SelectableRecycleItem> data;

    /**
     * True when every row is checked, which makes the check-all button clear all rows instead of
     * selecting them. An empty list also counts as all selected, because 0 == 0.
     */
    private boolean isSelectedAll = false;
    /**
     * This is read in onCreate, so a subclass must set it before calling super.onCreate.
     */
    protected boolean SelectableOnly = false;

    protected abstract List<IRecyclerItem> loadItems();

    protected abstract void deleteItem(IRecyclerItem item);

    protected abstract Fragment getFragmentForItem();

    protected abstract int getRecycleLayout();

    protected void onItemLongClick(IRecyclerItem item, View view) {

    }

    protected abstract Class<?> getDetailActivityClass();

    public int itemsCount() {
        return data.size();
    }

    public void RefreshList() {
        // Needs the adapter that the first onResume creates.
        listAdapter.notifyDataSetChanged();
    }

    public void AddRecycleItemToView(IRecyclerItem item) {
        // The new row is appended at the end, unselected, without reloading from loadItems.
        data.add(new SelectableRecycleItem(item, false));
        RefreshList();
    }

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;
    /**
     * Recreated on every onResume; RefreshList and AddRecycleItemToView go through it.
     */
    private SimpleItemRecyclerViewAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets on the activity is in place before the
        // layout is inflated.
        Singleton.SDProfileManager.currentProfile().applyOnActivity(this);

        setContentView(getRecycleLayout());

        data = new ArrayList<>();

        // Layouts may lack this button, so each button is null-checked before use.
        fabCheckAll = findViewById(R.id.fabCheckAll);
        if (fabCheckAll != null) {
            if (SelectableOnly)
                fabCheckAll.setVisibility(View.INVISIBLE);
            else
                fabCheckAll.setOnClickListener(view -> {
                    // Toggles the whole list: with 3 rows and 1 checked, isSelectedAll is false,
                    // so all 3 become checked; a second press clears all of them.
                    for (SelectableRecycleItem entry : data) {
                        entry.IsSelected = !isSelectedAll;
                    }
                    RefreshList();
                    checkSelected();
                });
        }
        fabRecycleBin = findViewById(R.id.fabDelete);
        if (fabRecycleBin != null) {
            if (SelectableOnly)
                fabRecycleBin.setVisibility(View.INVISIBLE);
            else {
                fabRecycleBin.setOnClickListener(view -> {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.message_log_erase));

                    builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                        // Iterates backwards so that removing index i does not shift rows that are
                        // still unvisited. With rows 0..2 and rows 0 and 2 checked, 2 is removed
                        // first and 0 is still at index 0.
                        for (int i = data.size() - 1; i >= 0 ; i--) {
                            if ( data.get(i).IsSelected) {
                                // The subclass deletes the backing item before the row leaves the
                                // list.
                                deleteItem(data.get(i).item);
                                data.remove(i);
                            }
                        }
                        RefreshList();
                        checkSelected();
                        dialog.dismiss();
                    });

                    builder.setNegativeButton(R.string.answerCancel, (dialog, which) -> dialog.dismiss());
                    builder.show();
                });
            }
        }
        onCreateChild();
    }

    protected void onCreateChild() {
        //nic
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading drops any previous selection, since every entry is recreated unselected.
        data.clear();
        for (IRecyclerItem item:loadItems()) {
            data.add(new SelectableRecycleItem(item, false));
        }
        // The layout from getRecycleLayout must contain a RecyclerView with the id item_list.
        RecyclerView recyclerView = findViewById(R.id.item_list);
        // Add the divider only once, onResume runs repeatedly
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                    DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        recyclerView.setAdapter(listAdapter = new SimpleItemRecyclerViewAdapter(this, data, mTwoPane));
        checkSelected();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Each row's flag is stored under its name, so rows with the same name share one key and
        // the last one wins.
        for(SelectableRecycleItem entry : data)
            savedInstanceState.putBoolean(entry.item.getName(), entry.IsSelected);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void checkSelected(){
        int checked = getSelectedItems().size();
        if (checked == 0)
            fabRecycleBin.setVisibility(View.INVISIBLE);
        else
            fabRecycleBin.setVisibility(View.VISIBLE);
        // For example, 2 of 2 checked gives true and 1 of 2 gives false.
        isSelectedAll = (checked == data.size());
        // Hook for subclasses that react to the number of checked rows.
        OnCheckedCountChanged(checked);
    }

    protected void OnCheckedCountChanged(int count) {
    }

    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final RecyclerBaseActivity mParentActivity;
        private final List<SelectableRecycleItem> mValues;
        private final boolean mTwoPane;

        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the item set in onBindViewHolder, so a click opens the detail of the
                // row that was tapped.
                mParentActivity.ShowDetail((IRecyclerItem) view.getTag());
            }
        };

        private final View.OnLongClickListener mOnLongClick = view -> {
            // Calls the activity's hook, which subclasses override to show their own menu.
            RecyclerBaseActivity.this.onItemLongClick((IRecyclerItem)view.getTag(), view);
            return true;
        };

        SimpleItemRecyclerViewAdapter(RecyclerBaseActivity parent,
                                      List<SelectableRecycleItem> items,
                                      boolean twoPane) {
            mValues = items;
            mParentActivity = parent;
            mTwoPane = twoPane;
        }

        @Override
        public SimpleItemRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.log_item_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            SelectableRecycleItem li = mValues.get(position);
            holder.mName.setText(li.item.getName());
            holder.itemView.setTag(li.item);
            holder.itemView.setOnClickListener(mOnClickListener);

            if (SelectableOnly)
                holder.mCheckBox.setVisibility(View.GONE);
            else {
                // The listener of the item this holder showed before must not hear setChecked.
                holder.mCheckBox.setOnCheckedChangeListener(null);
                holder.mCheckBox.setChecked(li.IsSelected);
                holder.mCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
                    // li is captured per bind, so the flag changes on the wrapper currently shown
                    // in this holder.
                    li.IsSelected = isChecked;
                    mParentActivity.checkSelected();
                });
                // The long-press menu is only attached when rows can be edited.
                holder.itemView.setOnLongClickListener(mOnLongClick);
            }
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final TextView mName;
            final CheckBox mCheckBox;

            ViewHolder(View view) {
                super(view);
                mCheckBox = view.findViewById(R.id.logFileCheckbox);
                mName = view.findViewById(R.id.id_text);
            }
        }
    }

    protected List<IRecyclerItem> getSelectedItems() {
        List<IRecyclerItem> list = new ArrayList<>();
        for (SelectableRecycleItem entry : data) {
            if (entry.IsSelected) list.add(entry.item);
        }
        return list;
    }

    /**
     * Pairs a list item with its checkbox state; the adapter and the activity both read the same
     * instance.
     */
    private class SelectableRecycleItem
    {
        public IRecyclerItem item;
        public boolean IsSelected;

        public SelectableRecycleItem(IRecyclerItem item, boolean isSelected)
        {
            this.item = item;
            IsSelected = isSelected;
        }
    }
    public void ShowDetail(IRecyclerItem item) {
        // In two-pane mode nothing opens; otherwise the detail activity gets the item's ID under
        // ARG_ITEM_ID.
        if (mTwoPane)
            return;
        else {
            Intent intent = new Intent(this, getDetailActivityClass());
            intent.putExtra(RecyclerBaseActivity.ARG_ITEM_ID, item.getID());
            startActivity(intent);
        }
    }
}
