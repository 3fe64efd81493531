/*
 * Lets the user choose target states for the data streams of one "2.0" device model and returns
 * them as a list of actions for a linkage. Intent extras supply the model, the caller's device
 * position, earlier selections and an id set. initDataNew turns each stream into a group in datas,
 * initSelectedActions restores earlier picks into those groups and reorders them, and a
 * RecyclerView adapter shows the same datas list. Clicking a numeric group opens a seek-bar dialog
 * that writes into the group, and the title bar's done button runs compositeActions to build
 * ActionModel objects from datas through ScriptUtils and hand them back.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.LinkageDeviceActionRVAdapter;
import at.gateway.aiyunjiayuan.adapter.SecondaryListAdapter;
import at.gateway.aiyunjiayuan.adapter.SubRecyclerViewAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.ActionModel;
import at.gateway.aiyunjiayuan.bean.jingdong.BaseDeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.ChildItem;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.bean.jingdong.ParentItem;
import at.gateway.aiyunjiayuan.bean.jingdong.Stream;
import at.gateway.aiyunjiayuan.utils.ExpandableRecyclerViewTouchHelper2;
import at.gateway.aiyunjiayuan.utils.ScriptUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.SeekBarPickerDialog;
import at.smarthome.base.ui.ATActivityBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkageDeviceModelChoicesActivity extends ATActivityBase implements LinkageDeviceActionRVAdapter.GroupItemClickListener,
        LinkageDeviceActionRVAdapter.ChildItemClickListener, ExpandableRecyclerViewTouchHelper2.RecyclerToucher {

    private Activity mContext;
    private MyTitleBar myTitleBar;

    private List<Stream> mStreams;

    private ExpandableListView expandableListView;

    private List<List<Integer>> compareValueList;

    private List<String> compareTypeCNList;

    private LinkageDeviceActionRVAdapter adapter;

    private int type;

    private BaseDeviceModel baseDeviceModel;
    /**
     * Actions chosen earlier, read from the intent; null when the caller sent none, which skips
     * restoring and reordering.
     */
    private ArrayList<ActionModel> selectedActions = null;
    /**
     * Position of the device in the caller's list, passed back as the result code when the user
     * confirms; stays -1 if the extra is absent.
     */
    private int click_device_positon = -1;
    /**
     * Output list filled by compositeActions and returned under the "actions" extra.
     */
    private ArrayList<ActionModel> actions = new ArrayList<ActionModel>();
    /**
     * Id set from the intent, handed to ScriptUtils for every action built here.
     */
    private HashSet<String> actionIdSet;

    private ExpandableRecyclerViewTouchHelper2 helper;

    private RecyclerView recyclerView;

    /**
     * One tree per usable stream: a ParentItem group plus its option children. The adapter holds
     * this same list, so every edit and reordering made here shows up after a notify.
     */
    private ArrayList<SecondaryListAdapter.DataTree<ParentItem, ChildItem>> datas = new ArrayList<SecondaryListAdapter.DataTree<ParentItem, ChildItem>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the model must be read before groups are built, groups must exist before
        // earlier selections are applied to them, and views must be found before init wires the
        // adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);
        compareTypeCNList=new ArrayList<>();
        compareTypeCNList.add("等于");

        initParam();
        initDataNew();
        initSelectedActions();
        mContext=LinkageDeviceModelChoicesActivity.this;
        findView();
        init();

    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        myTitleBar.setBackText(getString(R.string.back));
        myTitleBar.showRightButton(true);
        myTitleBar.setRightButtonText(getString(R.string.done));
        myTitleBar.setTitle(getString(R.string.choose_status));
        myTitleBar.setClickListener(() -> {
                // Actions are rebuilt from the current state of datas each time the button is
                // pressed; with nothing chosen the screen stays open with a toast.
                compositeActions();
                if (actions.size() <= 0) {
                    Toast.makeText(LinkageDeviceModelChoicesActivity.this, "请选择设备参数", Toast.LENGTH_LONG).show();
                } else {
                    setResult(click_device_positon, getIntent().putExtra("actions", actions));
                    finish();
                }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true); // 尺寸固定，子控件变化时不必重新测量父容器
        recyclerView.setItemViewCacheSize(0); //默认是2
        adapter = new LinkageDeviceActionRVAdapter(this);
        adapter.setGroupItemClickListener(this);
        adapter.setChildItemClickListener(this);
        // Hands over the list itself, so the groups already built and restored are shown on first
        // layout.
        adapter.setData(datas);
        recyclerView.setAdapter(adapter);
        // The helper gets this activity as its RecyclerToucher and reaches the list and adapter
        // through getRecyclerView and getRecyclerViewAdapter.
        helper = new ExpandableRecyclerViewTouchHelper2(this);
    }

    /**
     * 把选中的stream和param值组成action，加入actions
     */
    public void compositeActions() {
        // Walks every group. Groups with children give at most one action, from the first selected
        // child; childless groups give one action when their property value is non-empty.
        int parentSize = datas.size();
        for (int i = 0; i < parentSize; i++) {
            int childSize = datas.get(i).getSubItems().size();
            if (childSize > 0) {
                for (int j = 0; j < childSize; j++) {
                    boolean childSelected = datas.get(i).getSubItems().get(j).isSelected();
                    if (childSelected) {
                        if (baseDeviceModel.getVersion().equals("2.0")) {
                            String guid = ((DeviceModel20) baseDeviceModel).getFeed_id();
                            String stream_id = datas.get(i).getGroupItem().getStream().getStream_id();

                            String value_type = datas.get(i).getGroupItem().getStream().getValue_type();
                            // Stream types map to one-letter codes for ScriptUtils: int to "i",
                            // float to "d", string to "s"; any other type passes through
                            // unchanged.
                            if (value_type.equals("int")) {
                                value_type = "i";
                            } else if (value_type.equals("float")) {
                                value_type = "d";
                            } else if (value_type.equals("string")) {
                                value_type = "s";
                            }
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            // Looks up the model's stream with this id and takes the value_des map
                            // at the selected child's index j.
                            for (Stream stream : ((DeviceModel20) baseDeviceModel).getStream()) {
                                if (stream.getStream_id().equals(stream_id)) {
                                    map = (LinkedHashMap<String, String>) stream.getValue_des().get(j);
                                    break;
                                }
                            }
                            String value = "";
                            Iterator<String> iterator = map.keySet().iterator();
                            // The action value is the map's first key, the option value rather
                            // than its label.
                            if (iterator.hasNext()) {
                                value = iterator.next();
                            }
                            ActionModel actionModel = ScriptUtils.getInstance().getActionModel("2.0", guid, stream_id, value_type, value, "", actionIdSet);
                            actions.add(actionModel);
                        }
                        // Stops after the first selected child, so a group never yields more than
                        // one action.
                        break;
                    }
                }
            } else if (childSize == 0) {
                String propertyValue = datas.get(i).getGroupItem().getPropertyValue();
                if (!propertyValue.equals("")) {
                    if (baseDeviceModel.getVersion().equals("2.0")) {
                        String name = datas.get(i).getGroupItem().getParentName();
                        Stream stream = datas.get(i).getGroupItem().getStream();

                        // Switch groups shown with a check box keep the raw option value in their
                        // property value, so it is sent as is.
                        if (name.equals("开关")) {
                            String guid = ((DeviceModel20) baseDeviceModel).getFeed_id();
                            String stream_id = stream.getStream_id();
                            String value = propertyValue;
                            String value_type = stream.getValue_type();
                            if (value_type.equals("int")) {
                                value_type = "i";
                            } else if (value_type.equals("float")) {
                                value_type = "d";
                            } else if (value_type.equals("string")) {
                                value_type = "s";
                            }
                            ActionModel actionModel = ScriptUtils.getInstance().getActionModel("2.0", guid, stream_id, value_type, value, "", actionIdSet);
                            actions.add(actionModel);
                        } else if (stream.getValue_type().equals("int") && stream.getValue_des() == null || stream.getValue_type().equals("float")) {
                            String guid = ((DeviceModel20) baseDeviceModel).getFeed_id();
                            String stream_id = stream.getStream_id();
                            String value_type = stream.getValue_type();
                            String symbol = stream.getSymbol();
                            if (symbol == null) {
                                symbol = "";
                            }
                            if (value_type.equals("int")) {
                                value_type = "i";
                            } else if (value_type.equals("float")) {
                                value_type = "d";
                            } else if (value_type.equals("string")) {
                                value_type = "s";
                            }
                            String value = "";
                            // Strips the unit shown in the UI. For example, with symbol "%" the
                            // property "40%" becomes value "40"; with an empty symbol the whole
                            // string is kept.
                            if (propertyValue.endsWith(symbol)) {
                                value = propertyValue.substring(0, propertyValue.length() - symbol.length());
                            } else {
                                value = propertyValue;
                            }
                            ActionModel actionModel = ScriptUtils.getInstance().getActionModel("2.0", guid, stream_id, value_type, value, "", actionIdSet);
                            actions.add(actionModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * getIntent is not null for an activity started by an intent; missing extras leave the model
     * and lists null and the position at -1.
     */
    public void initParam() {
        if (getIntent() != null) {
            baseDeviceModel = (BaseDeviceModel) getIntent().getSerializableExtra("baseDeviceModel");
            click_device_positon = getIntent().getIntExtra("click_device_positon", -1);
            selectedActions = (ArrayList<ActionModel>) getIntent().getSerializableExtra("selectedActions");
            actionIdSet = (HashSet<String>) getIntent().getSerializableExtra("actionIdSet");
        }
    }

    /**
     * Builds one group per stream of a "2.0" model. Int or string streams with value_des become
     * groups with one child per option key; int stream keys must parse as integers, while string
     * stream children take the index of their value_des entry. Int
     * streams without value_des, and float streams, become groups with no children. Other stream
     * types get no group. A null model leaves the list empty.
     */
    public void initDataNew() {
        // A null model leaves datas empty, so the screen shows no groups.
        if (baseDeviceModel == null) {
        } else if (baseDeviceModel.getVersion().equals("2.0")) {
            List<Stream> streams = ((DeviceModel20) baseDeviceModel).getStream();
            for (int i = 0; i < streams.size(); i++) {
                String value_type = streams.get(i).getValue_type();
                List<Object> value_deses = streams.get(i).getValue_des();
                if (value_type.equals("int") && value_deses != null || value_type.equals("string") && value_deses != null) {
                    int size = value_deses.size();
                    ArrayList<ChildItem> array = null;
                    array = new ArrayList<ChildItem>();
                    for (int j = 0; j < size; j++) {
                        LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) value_deses.get(j);
                        for (String key : map.keySet()) {
                            // Int keys become the child's number directly, so a non-numeric key in
                            // an int stream makes parseInt throw here.
                            ChildItem childItem = new ChildItem(map.get(key), value_type.equals("int") ? Integer.parseInt(key) : j);
                            array.add(childItem);
                        }
                    }
                    // The options are still parsed into array above, but a switch with at most two
                    // options gets an empty child list and a check box, which is why
                    // compositeActions reads switches from the property value instead.
                    if (streams.get(i).getStream_name().equals("开关") && streams.get(i).getValue_des().size() <= 2) { //开关且选项不多于两个时，不展开选项，只显示勾选框
                        ParentItem  item = new ParentItem (streams.get(i));
                        item.setShowCheckBox(true);
                        datas.add(new SecondaryListAdapter.DataTree(item, new ArrayList<ChildItem>()));
                    } else {
                        ParentItem  item = new ParentItem (streams.get(i));
                        datas.add(new SecondaryListAdapter.DataTree(item, array));
                    }
                } else if (value_type.equals("int") && value_deses == null) {
                    ArrayList<ChildItem> array = new ArrayList<ChildItem>();
                    SecondaryListAdapter.DataTree dataTree = new SecondaryListAdapter.DataTree(new ParentItem(streams.get(i)), array);
                    datas.add(dataTree);
                } else if (value_type.equals("float")) {
                    ArrayList<ChildItem> array = new ArrayList<ChildItem>();
                    datas.add(new SecondaryListAdapter.DataTree(new ParentItem(streams.get(i)), array));
                }
            }
        }

    }

    /**
     * Restores earlier choices into datas. Each selected action is matched to a group by its first
     * param's name equal to the stream id, and that param's value is the stored value.
     */
    public void initSelectedActions() {
        if (selectedActions == null || baseDeviceModel == null) {
        } else if (baseDeviceModel.getVersion().equals("2.0")) {
            for (int i = 0; i < datas.size(); i++) {

                Stream stream = datas.get(i).getGroupItem().getStream();
                String symbol = stream.getSymbol();
                if (symbol == null) {
                    symbol = "";
                }
                for (int j = 0; j < selectedActions.size(); j++) {

                    String name = selectedActions.get(j).getParam().get(0).getName();
                    selectedActions.get(j).getParam().get(0).getType();
                    String value = selectedActions.get(j).getParam().get(0).getValue();

                    if (name.equals(stream.getStream_id())) {
                        // For option streams the stored value is compared with the option keys. A
                        // group with children shows the option's label and marks child k selected;
                        // a check-box switch group keeps the raw value.
                        if (stream.getValue_des() != null) {//显示选项
                            for (int k = 0; k < stream.getValue_des().size(); k++) {
                                LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) stream.getValue_des().get(k);
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    if (entry.getKey().equals(value)) { //根据选项值判断
                                        if (datas.get(i).getSubItems().size() > 0) {
                                            datas.get(i).getGroupItem().setPropertyValue(entry.getValue());
                                            datas.get(i).getSubItems().get(k).setSelected(true);
                                        } else {
                                            datas.get(i).getGroupItem().setPropertyValue(value);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {//显示value和symbol
                            // Numeric streams show the value with its unit appended, e.g. "40"
                            // plus "%" gives "40%", matching what compositeActions strips again.
                            value += symbol;
                            datas.get(i).getGroupItem().setPropertyValue(value);
                        }

                    }


                }
            }
            // Runs only after the values are restored, because it moves whole groups and their
            // state along with them.
            adjustActionOrder();
        }
    }

    /**
     * Moves the group whose stream id equals each action's member to the action's index. For
     * example, with groups [A, B, C] and actions for B then A, B moves to 0 giving [B, A, C], and
     * A is already at 1. Previously chosen streams therefore come first, in their action order.
     */
    public void adjustActionOrder() {
        for (int j = 0; j < selectedActions.size(); j++) {
            String member = selectedActions.get(j).getMember();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getGroupItem().getStream().getStream_id().equals(member)) {
                    datas.add(j, datas.remove(i));
                    break;
                }
            }

        }
    }

        @Override
        protected void onActivityResult (int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);

            // A result from the activity started with request code 0x1001 is passed straight on to
            // this screen's caller, and this screen closes as well.
            if (resultCode == Activity.RESULT_OK && requestCode == 0x1001) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }


    @Override
    public void onGroupItemClick(LinkageDeviceActionRVAdapter.GroupItemViewHolder groupItemViewHolder, final int groupItemIndex) {
        ParentItem item = datas.get(groupItemIndex).getGroupItem();
        String groupName = item.getParentName();

        if (item.getVersion().equals("2.0")) {
            String type = item.getStream().getValue_type();
            List<Object> value_des = item.getStream().getValue_des();
            // Only free numeric streams, int without value_des or float, open the picker; other
            // group clicks just refresh the list.
            if (type.equals("int") && value_des == null ||
                    type.equals("float")) {
                int lowerValue = 0;
                int upperValue = 0;

                try {
                    // Min and max are parsed as floats and truncated toward zero, e.g. "16.5"
                    // gives 16; a missing or bad value leaves the bound at 0.
                    lowerValue = (int) Float.parseFloat(item.getStream().getMin_value());
                } catch (Exception e) {
                }

                try {
                    upperValue = (int) Float.parseFloat(item.getStream().getMax_value());
                } catch (Exception e) {
                }
                String propertyValue = datas.get(groupItemIndex).getGroupItem().getPropertyValue();
                String symbol = datas.get(groupItemIndex).getGroupItem().getStream().getSymbol();
                int symbolLength;
                if (symbol == null) {
                    symbolLength = 0;
                } else {
                    symbolLength = symbol.length();
                }
                // An empty property value starts the dialog at the lower bound.
                if (propertyValue.equals("")) {
                    propertyValue = lowerValue + "";
                }
                int currentValue = lowerValue;
                // The unit is stripped before parsing, e.g. "40%" gives 40. A value that does not
                // parse as an int, such as "22.5", leaves the dialog at the lower bound.
                if (propertyValue.endsWith(symbol == null ? "" : symbol)) {
                    try {
                        currentValue = Integer.valueOf(propertyValue.substring(0, propertyValue.length() - symbolLength));
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        currentValue = Integer.valueOf(propertyValue);
                    } catch (Exception e) {
                    }
                }
                // The picker steps by 1 between the int bounds; the chosen number is stored with
                // the unit appended, and the list is redrawn.
                SeekBarPickerDialog tempPickerDialog = new SeekBarPickerDialog(groupName, symbol == null ? "" : symbol, LinkageDeviceModelChoicesActivity.this, currentValue, lowerValue, upperValue, 1, new SeekBarPickerDialog.OnParamSetListener() {
                    @Override
                    public void onParamSet(int param) {
                        datas.get(groupItemIndex).getGroupItem().setPropertyValue(param + (symbol == null ? "" : symbol));
                        adapter.notifyDataSetChanged();
                    }
                });
                tempPickerDialog.show();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildItemClick(SubRecyclerViewAdapter.SubItemViewHolder subItemViewHolder, int groupPosition, int childPosition) {
    }

    /**
     * Supplies the list to the touch helper built in init.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public LinkageDeviceActionRVAdapter getRecyclerViewAdapter() {
        return this.adapter;
    }
}
