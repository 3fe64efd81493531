/*
 * Lets the user pick the value of one device stream, either as a trigger condition (flowType 1) or
 * as an action, and returns it to the caller as an event or action list. init reads the stream,
 * the device and any earlier choices from the intent. initDataNew turns the stream's value_des
 * into list items, and the initSelected methods restore an earlier choice into mParentItem.
 * initData then shows either a tappable list of those items or a two-wheel picker of comparison
 * and number. The title bar's done button reads whichever control is showing, builds the model
 * through ScriptUtils and finishes with RESULT_OK.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.LinkageStatusChooseRVAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.ActionModel;
import at.gateway.aiyunjiayuan.bean.jingdong.BaseDeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.ChildItem;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.bean.jingdong.EventModel;
import at.gateway.aiyunjiayuan.bean.jingdong.ParentItem;
import at.gateway.aiyunjiayuan.bean.jingdong.Stream;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.ScriptUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.contrarywind.view.WheelView;
import at.gateway.aiyunjiayuan.widget.pickerview.builder.OptionsPickerBuilder;
import at.gateway.aiyunjiayuan.widget.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkageDeviceModelChooseActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    //传过来的流属性对象，因为可能用到属性的最大值最小值，值定义
    private Stream stream;
    //流程类型，1为触发条件，其他为执行动作
    private int type;
    //数值模式选择的时候的范围选择器
    private WheelView mWheel;
    //自定义的实体类包装成的新的属性类
    private ParentItem mParentItem;
    //当选择设备是自定义的格式下的子对象，有可能是枚举类型的
    private ArrayList<ChildItem> mChildItems;
    /**
     * Stream keys in the same order as mChildItems, so a list position maps straight back to the
     * key stored as the property value.
     */
    private List<String> mChildKeys = new ArrayList<>();
    private RecyclerView recyclerView;
    //默认选中第一个
    private int position = 0;
    private RelativeLayout rlContent;
    private TextView tvUnit;
    private String symbol;
    private Activity mContext;
    private RelativeLayout rlPicker;
    private WheelView mWheelCompareType;
    private WheelView mWheelCompareValue;
    private OptionsPickerView pvOptions;
    /**
     * Index into compareTypeCNList restored from a saved condition; 0 selects the first
     * comparison.
     */
    private int selectedCompareIndex = 0;
    /**
     * Index into the min..max number list; -1 means nothing was restored, so initOptionPicker
     * leaves the picker at its default.
     */
    private int selectedValueIndex = -1;

    private String value;
    private BaseDeviceModel baseDeviceModel;
    private String value_type;
    private String valueCompare;
    private ArrayList<ActionModel> selectedActions=null;
    private ArrayList<EventModel> selectedEvents=null;

    private List<String> compareTypeCNList = new ArrayList<>();//选项1大于 = <
    private List<String> compareTypeENList = new ArrayList<>();//选项1> = <
    /**
     * Holds three lists with the same contents, one per comparison, each running from min to max.
     */
    private List<List<Integer>> compareValueList = new ArrayList<>();//选项2大于 = <后面的数字值
    private String content;
    private List<Object> value_deses;
    private ArrayList<ActionModel> actions=new ArrayList<>();
    private ArrayList<EventModel> events=new ArrayList<>();
    /**
     * Handed to ScriptUtils.getActionModel with each new action; nothing in this class adds to it.
     */
    private HashSet<String> actionIdSet=new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_device_model_choose);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        rlPicker = (RelativeLayout) findViewById(R.id.rl_picker);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        stream = (Stream) getIntent().getSerializableExtra("stream");
        content = getIntent().getStringExtra("content");
        // content holds a label and a value separated by a colon, and the part after the colon is
        // turned back into a raw value: "关" gives "0", "开" gives "1", and anything else loses its
        // first two characters, so "x:大于25" gives "25".
        if(!TextUtils.isEmpty(content)){
            if(content.split(":")[1].equals("关"))
                value="0";
            else
            if(content.split(":")[1].equals("开"))
                value="1";
            else
                value  = content.split(":")[1].substring(2);
        }
        baseDeviceModel = (BaseDeviceModel) getIntent().getSerializableExtra("baseDeviceModel");
        symbol = stream.getSymbol();
        tvUnit.setText(symbol);
        type = getIntent().getIntExtra("flowType", 1);
        mParentItem = new ParentItem(stream);
        // Starts as "0"; the initSelected methods may replace it, and initData reads it to
        // pre-position the picker.
        mParentItem.setPropertyValue("0");
        value_type = stream.getValue_type(); //数值类型有int，float，string
        value_deses = stream.getValue_des(); //value_des有包含int类型和string类型
        // Order matters: initDataNew must build mChildItems before the restore methods index into
        // it, and initData must run after them so it reads the restored property value.
        initDataNew();
        if(type==1) {
            selectedEvents = (ArrayList<EventModel>) getIntent().getSerializableExtra("selectedEvents");
            initSelectedEvents();
        }else {
            selectedActions = (ArrayList<ActionModel>) getIntent().getSerializableExtra("selectedActions");
            initSelectedActions();
        }
        myTitleBar.showRightButton(true);
        myTitleBar.setTitle(getString(R.string.choose_status));
        myTitleBar.setRightButtonText(getString(R.string.done));

        myTitleBar.setClickListener(() -> {
            //完成后 做数据转换工作
            String guid = ((DeviceModel20)baseDeviceModel).getFeed_id();
            String stream_id=stream.getStream_id();

            String value_type = stream.getValue_type();
            // The script wants one-letter type codes: int becomes "i", float "d" and string "s";
            // any other type passes through unchanged.
            if (value_type.equals("int"))
                value_type = "i";
            else if (value_type.equals("float"))
                value_type = "d";
            else if (value_type.equals("string"))
                value_type = "s";
            // A picker exists only for numeric streams without value_des. Its wheels give the
            // comparison by position (0 is ">", 1 is "==", anything else "<") and the number at
            // the chosen value index, e.g. comparison 1 and value index 3 with min 16 give "=="
            // and "19". For list choices the comparison is always "==" and the value is the key
            // last tapped or restored.
            if (pvOptions != null) {
                //如果这是一个值类型，有可选项类型
                valueCompare = mWheelCompareType.getCurrentItem() == 0 ? ">" : (mWheelCompareType.getCurrentItem() == 1 ? "==" : "<");
                value = String.valueOf(compareValueList.get(mWheelCompareType.getCurrentItem()).get(mWheelCompareValue.getCurrentItem()));
            } else {
                valueCompare = "==";
                value = mParentItem.getPropertyValue();
            }

            if(type==1) {
                // Each press appends one model and returns the list on the same intent that
                // started this activity, under "events" for triggers or "actions" for actions.
                EventModel eventModel = ScriptUtils.getInstance().getDeviceEventModel("2.0", guid, stream_id, value_type, value, valueCompare, "");
                events.add(eventModel);
                setResult(RESULT_OK,getIntent().putExtra("events",events));
            }else {
                ActionModel actionModel = ScriptUtils.getInstance().getActionModel("2.0", guid, stream_id, value_type, value, "",actionIdSet);
                actions.add(actionModel);
                setResult(RESULT_OK,getIntent().putExtra("actions",actions));
            }
            finish();
        });
        initData();
    }
    /**
     * Builds one ChildItem per value_des entry, and each key of an int stream must parse as an
     * integer or parseInt throws; mChildKeys keeps the keys as given. Each value_des element is
     * cast to LinkedHashMap, so it has to be deserialised as one.
     */
    private void initDataNew() {
        if ((value_type.equals("int") && value_deses != null)
                || (value_type.equals("string") && value_deses != null)) {
            int size = value_deses.size();
            mChildItems = new ArrayList<>();
            for (int s = 0; s < size; s++) {
                LinkedHashMap<String, String> des = (LinkedHashMap<String, String>) value_deses.get(s);
                for (Object key : des.keySet()) {
                    ChildItem mChildItem = new ChildItem(des.get(key), value_type.equals("int") ? Integer.parseInt((String) key) : s);
                    mChildItems.add(mChildItem);
                    mChildKeys.add((String) key);
                }
            }
        } else if ((value_type.equals("int") && value_deses == null)) {
            mChildItems = new ArrayList<>();
        } else if (value_type.equals("float")) {
            mChildItems = new ArrayList<>();
        }
    }

    /**
     * Restores an earlier trigger condition for this stream into mParentItem. Only the first
     * condition of each event is read, and only events whose name equals this stream's id count,
     * so a later matching event overwrites an earlier one.
     */
    public void initSelectedEvents() {
            if (selectedEvents != null) {
                if ((baseDeviceModel.getVersion()).equals("2.0")) {
                    if (symbol == null) {
                        symbol = "";
                    }
                    for (int j = 0; j < selectedEvents.size(); j++) {
                        String name = selectedEvents.get(j).getCondition().get(0).getName();//stream_id
                        String operator = selectedEvents.get(j).getCondition().get(0).getOperator();//比较符
                        String type = selectedEvents.get(j).getCondition().get(0).getType();//值类型
                        String value = selectedEvents.get(j).getCondition().get(0).getValue();//属性值
                        //   判断是否是同一设备
                        if (name.equals(stream.getStream_id())) {
                            if (stream.getValue_des() != null) {
                                for (int m = 0; m < stream.getValue_des().size(); m++) {
                                    // For enumerated streams the stored value is looked up among
                                    // the value_des keys. On a match the key becomes the property
                                    // value and the child at the same index m as the value_des
                                    // element is marked selected; the break ends only the scan of
                                    // that one map.
                                    LinkedHashMap<String, String> temp = (LinkedHashMap<String, String>) stream.getValue_des().get(m);
                                    for (Map.Entry<String, String> entry : temp.entrySet()) {
                                        if ((entry.getKey()).equals(value)) {
                                            //如果是多个选项的值
                                            if (mChildItems.size() > 0) {
                                                mParentItem.setPropertyValue(entry.getKey());
                                                mChildItems.get(m).setSelected(true);
                                            } else {
                                                mParentItem.setPropertyValue(value);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Numeric conditions are rebuilt as the picker's label text:
                                // operator ">" with value "25" and unit "°C" becomes "大于25°C",
                                // which initData later splits back into comparison and number. An
                                // unknown operator leaves the number without a prefix.
                                if (operator.equals(">")) {
                                    value = "大于" + value;
                                } else if (operator.equals("==")) {
                                    value = "等于" + value;
                                } else if (operator.equals("<")) {
                                    value = "小于" + value;
                                }
                                value = value + symbol;
                                mParentItem.setPropertyValue(value);
                            }

                        }
                    }

                }
            }


    }
    /**
     * Performs the same restore as initSelectedEvents, but for actions, reading the first param of
     * each action. It marks no child item selected, and numeric values only get the unit appended,
     * so "25" becomes "25°C".
     */
    private void initSelectedActions() {
        if(selectedActions!=null){
            if(baseDeviceModel!=null&&(baseDeviceModel.getVersion()).equals("2.0")){
                if(symbol==null){
                    symbol="";
                }
                for(int j=0;j<selectedActions.size();j++){
                    String name=selectedActions.get(j).getParam().get(0).getName();
                    String type=selectedActions.get(j).getParam().get(0).getType();
                    String value=selectedActions.get(j).getParam().get(0).getValue();
                    if(name.equals(stream.getStream_id())){
                        if(stream.getValue_des()!=null){
                            for(int m=0;m<stream.getValue_des().size();m++){
                                LinkedHashMap<String,String> temp=(LinkedHashMap<String,String>)stream.getValue_des().get(m);
                                for(Map.Entry<String,String> entry:temp.entrySet()){
                                    if((entry.getKey()).equals(value)){
                                        //如果是多个选项的值
                                        if(mChildItems.size()>0){
                                            mParentItem.setPropertyValue(entry.getKey());
                                        }else{
                                            mParentItem.setPropertyValue(value);
                                        }
                                        break;
                                    }
                                }
                            }
                        }else{
                            value=value+symbol;
                            mParentItem.setPropertyValue(value);
                        }

                    }
                }

            }
        }
    }
    /**
     * Chooses the control: int streams without value_des and float streams get the two-wheel
     * picker, and everything else gets the item list.
     */
    public void initData() {
        if ((value_type.equals("int") && value_deses == null)
                || value_type.equals("float")) {
            compareTypeCNList.clear();
            compareTypeCNList.add("大于");
            compareTypeCNList.add("等于");
            compareTypeCNList.add("小于");
            compareTypeENList.add(">");
            compareTypeENList.add("==");
            compareTypeENList.add("<");
            // Bounds are parsed as float and truncated, so "16.5" gives 16; a missing or
            // unparsable bound stays 0.
            int min = 0;
            int max = 0;
            try {
                min = (int) Float.parseFloat(stream.getMin_value());
            } catch (Exception e) {
            }
            try {
                max = (int) Float.parseFloat(stream.getMax_value());
            } catch (Exception e) {
            }
            String propertyValue = mParentItem.getPropertyValue();
            String symbol = stream.getSymbol();
            // i is the unit's length, used to cut the unit off the end of a restored label.
            int i = symbol == null ? 0 : symbol.length();
            if (propertyValue.equals("")) {
                propertyValue = min + "";
            }

            // Each comparison gets its own list of every integer from min to max inclusive, e.g.
            // min 16 and max 30 give 15 values; if max is below min the lists are empty.
            for (String tempStr : compareTypeCNList) {
                List<Integer> list = new ArrayList<>();
                for (int idx = min; idx <= max; idx++) {
                    list.add(idx);
                }
                compareValueList.add(list);
            }
            if (type == 1) {
                // A restored trigger label such as "小于20°C", with min 16 and a two-character unit,
                // gives value index 20-16=4 and comparison index 2. A bare number such as the
                // initial "0" sets only the value index.
                if (propertyValue.startsWith("大于") || propertyValue.startsWith("等于") || propertyValue.startsWith("小于")) {
                    selectedValueIndex = Integer.valueOf(propertyValue.substring(2, propertyValue.length() - i)) - min;
                    String tmp = propertyValue.substring(0, 2);
                    selectedCompareIndex = Math.max(0, compareTypeCNList.indexOf(tmp));
                    if (tmp.equals("大于")) {
                    } else if (tmp.equals("等于")) {

                    }
                } else {
                    selectedValueIndex = Integer.valueOf(propertyValue) - min;
                }
            } else {
                // For actions the unit is stripped when present and the rest is read as a number;
                // with no unit the whole value is parsed. A value that does not parse leaves
                // selectedValueIndex at -1.
                if (symbol == null) {
                    symbol = "";
                }
                if (propertyValue.endsWith(symbol)) {
                    try {
                        selectedValueIndex = Integer.valueOf(propertyValue.substring(0, propertyValue.length() - i)) - min;
                    } catch (Exception e) {
                    }

                } else {
                    try {
                        selectedValueIndex = Integer.valueOf(propertyValue) - min;
                    } catch (Exception e) {
                    }
                }
            }
            rlContent.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // value only needs a non-empty default here; the done button replaces it from the
            // wheels.
            if (TextUtils.isEmpty(value))
                value = String.valueOf(min);
            initOptionPicker();
        } else {
            rlContent.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            LinkageStatusChooseRVAdapter mAdapter = new LinkageStatusChooseRVAdapter(this,mChildItems, position);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
            // A tap stores the key of the tapped item, which the done button then sends as the
            // value.
            mAdapter.setOnItemClickListener((view, data, position) -> mParentItem.setPropertyValue(mChildKeys.get(position)));
        }
    }

    /**
     * Builds the picker inside rlPicker rather than as a dialog, with comparisons on the first
     * wheel and numbers on the second. The layout callback fills the two wheel fields that the
     * done button reads, so the empty selection callback is not needed.
     */
    private void initOptionPicker() {
        pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
        }).setLayoutRes(R.layout.pickerview_custom_options, v -> {
            mWheelCompareType = (WheelView) v.findViewById(R.id.options1);
            mWheelCompareValue = (WheelView) v.findViewById(R.id.options2);
        }).isDialog(false).setContentTextSize(20).setLineSpacingMultiplier(3).setDividerColor(0xffeeeeee).setLabels("", symbol, "").setOutSideCancelable(false).isCenterLabel(false).setDecorView(rlPicker).build();
        pvOptions.setPicker(compareTypeCNList, compareValueList);
        // A restored index is applied only if it falls inside the number range; otherwise the
        // wheels keep their default.
        if (selectedValueIndex >= 0 && selectedValueIndex < compareValueList.get(0).size()) {
            pvOptions.setSelectOptions(selectedCompareIndex, selectedValueIndex);
        }
        // Dismissing the picker finishes the activity, so closing it ends the choice.
        pvOptions.setOnDismissListener(o -> finish());
        pvOptions.show(false);
    }
}
