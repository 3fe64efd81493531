/*
 * Builds the list of phrases a speech recognizer should accept, by combining scene names and
 * device names with fixed verbs, values and suffixes. getAllGrammerCmd first empties the static
 * lists, then builds scenes from the fixed cmobs words and parses devices from the embedded
 * deviceJson. It sorts voice-controllable devices into one list per device type, keyed by room
 * name plus device name. It then expands each list into phrases appended to grammerList in a fixed
 * order. All state is static, and the method returns that same grammerList object, so the next
 * call clears and refills the list earlier callers still hold.
 */
package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.AllDataBean;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个用于获取语音识别所有的语法，主要是通过设备和场景数据解析之后，按照一定规则组合获取语法
 */

public class GrammarUtils {
    /**
     * Holder for the scene and device lists; each call resets it with clearAll and then sets new
     * combs and devices before they are read back.
     */
    private static AllDataBean allDataBean = new AllDataBean(); //加载数据的存放的bean
    private static List<String> roomsNameList=new ArrayList<>();//房间名称集合
    private static List<String> deviceRoomNamesList=new ArrayList<>();//房间加设备名称集合
    private static List<String> scenesNameList=new ArrayList<>();//场景模式名称集合
    /**
     * Output list; the method returns this very object, not a copy.
     */
    private static List<String> grammerList=new ArrayList<>();
    /**
     * Room plus device names whose class type is exactly "dimmer"; each gets brightness phrases.
     */
    private static List<String> dimmarLight=new ArrayList<>();
    private static List<String> LightDai=new ArrayList<>();//彩灯集合
    private static List<String> airDeives=new ArrayList<>();//空调集合
    private static List<String> floorDevices=new ArrayList<>();//地暖集合
    private static List<String> curtainDevices=new ArrayList<>();//窗帘集合
    private static List<String> tvDevices=new ArrayList<>();//电视集合
    /**
     * Room plus device names for which DevicesUtils.isBGM returns true on the class type; each
     * gets playback and volume phrases.
     */
    private static List<String> bgMusicDevices=new ArrayList<>();

    private static final String action3="打开";//指令词
    private static final String action4="关闭";//指令词
    /**
     * Order matters: every "打开" phrase for all devices is added before any "关闭" phrase, because
     * the action loop is the outer one.
     */
    private static final String[] action=new String[]{action3, action4};

    /**
     * Public copies of the same four words held in cmd; the grammar loop reads cmd, not these
     * constants.
     */
    public static final String cmd1="接听";
    public static final String cmd2="挂断";
    public static final String cmd3="留言";
    public static final String cmd4="开门";

    /**
     * Base colors for LightDai devices; each color yields three phrases per device: set, lighter
     * and deeper.
     */
    private static final String[] colors={"红", "绿","蓝"};
    /**
     * Gradient effect names appended straight after a LightDai device name with no verb, eight
     * phrases per device.
     */
    private static final String[] colorsJianBian={"红色渐变", "橙色渐变","黄色渐变","绿色渐变","青色渐变","蓝色渐变","紫色渐变","七彩渐变"};

    /**
     * Spoken temperatures from 15 to 33 degrees, 19 entries, shared by air conditioners and floor
     * heating; "度" is appended when phrases are built.
     */
    private static final String[] temperatures ={"十五", "十六", "十七", "十八", "十九", "二十", "二十一", "二十二", "二十三", "二十四", "二十五", "二十六", "二十七", "二十八", "二十九", "三十", "三十一", "三十二", "三十三"};

    /**
     * Five modes; each gives two phrases per air device, one with "调到" and one without.
     */
    private static final String[] airMode = {"制冷模式", "制热模式", "除湿模式", "送风模式","自动模式"};
    /**
     * Four fan speeds, used like airMode: a "调到" form and a bare form per device.
     */
    private static final String[] airwindSpend ={"自动风速", "低风速", "中风速", "高风速"};

    /**
     * Brighter and darker words, used by both dimmer and LightDai phrases in "调" and "调到最" forms.
     */
    private static final String[] light={"亮","暗"};
    /**
     * Floor-heating modes; only the "调到" form is generated.
     */
    private static final String[] floorMode={"自动模式","手动模式"};
    /**
     * Prefixes put before each call command and each background-music phrase, so every such phrase
     * appears once per entry here (two times).
     */
    private static final String[] qing={"","请帮我"};

    //场景模式语法词库
    private static final String[] cmobs={"回家","离家","影院","会客", "休闲", "阅读","就寝","起床"};

    /**
     * Call-control words; with qing they give 4 × 2 = 8 phrases at the start of grammerList.
     */
    private static final String[] cmd={"接听","挂断","留言","开门"};


    /**
     * Embedded device list in JSON form, parsed with Gson into MyDevices objects on every call;
     * its room_name and device_name are joined to form the spoken device names.
     */
    private static final String deviceJson="[{\n" +
            "\t\"room_name\": \"社区\",\n" +
            "\t\"device_name\": \"顶灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"社区\",\n" +
            "\t\"device_name\": \"摄像插座\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"楼宇\",\n" +
            "\t\"device_name\": \"摄像插座\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"厨房\",\n" +
            "\t\"device_name\": \"顶灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"厨房\",\n" +
            "\t\"device_name\": \"橱柜灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"厨房\",\n" +
            "\t\"device_name\": \"智能开窗机\",\n" +
            "\t\"dev_class_type\": \"curtain\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"厨房\",\n" +
            "\t\"device_name\": \"水阀\",\n" +
            "\t\"dev_class_type\": \"valve_controller\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"厨房\",\n" +
            "\t\"device_name\": \"油烟机\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"厨房\",\n" +
            "\t\"device_name\": \"净化器\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"空调\",\n" +
            "\t\"dev_class_type\": \"aircondition\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"电视\",\n" +
            "\t\"dev_class_type\": \"tv\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"背景音乐\",\n" +
            "\t\"dev_class_type\": \"speaker_panel\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"布帘\",\n" +
            "\t\"dev_class_type\": \"curtain\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"纱帘\",\n" +
            "\t\"dev_class_type\": \"curtain\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"阳台灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"吊灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"筒灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"晾衣架\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"背景灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"灯带\",\n" +
            "\t\"dev_class_type\": \"rgb_light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"加湿器\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"地暖1\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"地暖2\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"客厅\",\n" +
            "\t\"device_name\": \"地暖3\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"空调\",\n" +
            "\t\"dev_class_type\": \"aircondition\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"背景音乐\",\n" +
            "\t\"dev_class_type\": \"speaker_panel\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"衣帽帘\",\n" +
            "\t\"dev_class_type\": \"curtain\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"布帘\",\n" +
            "\t\"dev_class_type\": \"curtain\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"纱帘\",\n" +
            "\t\"dev_class_type\": \"curtain\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"顶灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"筒灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"吊灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"主卧\",\n" +
            "\t\"device_name\": \"地暖\",\n" +
            "\t\"dev_class_type\": \"socket\"\n" +
            "}, {\n" +
            "\t\"room_name\": \"洗手间\",\n" +
            "\t\"device_name\": \"筒灯\",\n" +
            "\t\"dev_class_type\": \"light\"\n" +
            "}]";
    //生成语音识别所需的全部语法
    public static List<String> getAllGrammerCmd(){

        // The lists are static and keep their contents between calls, so they must be emptied
        // first or a second call would append duplicates of every phrase.
        allDataBean.clearAll();
        deviceRoomNamesList.clear();
        dimmarLight.clear();
        LightDai.clear();
        airDeives.clear();
        floorDevices.clear();
        curtainDevices.clear();
        scenesNameList.clear();
        grammerList.clear();
        tvDevices.clear();
        bgMusicDevices.clear();
        //用固定的场景名称模拟场景数据

        List<MyScene> sceneList=new ArrayList<MyScene>();
        // Scenes are built only from the fixed cmobs words; only the control name is set on each
        // MyScene.
        for (int i=0;i<cmobs.length;i++) {
            MyScene myScene= new MyScene();
            myScene.setControl_name(cmobs[i]);
            sceneList.add(myScene);
        }
        allDataBean.setCombs(sceneList);
        // A TypeToken is needed because a plain List.class cannot tell Gson the element type after
        // erasure; without it the elements would not be MyDevices.
        List<MyDevices> myDevicesList= new Gson().fromJson(deviceJson, new TypeToken<List<MyDevices>>() {}.getType());

        allDataBean.setDevices(myDevicesList);
        // Each scene name gets "模式" appended, so "回家" becomes "回家模式"; the null and size checks let
        // an empty scene list skip this step.
        if (allDataBean.getCombs()!=null && allDataBean.getCombs().size()>0){
            for (int i=0;i<allDataBean.getCombs().size();i++){
                scenesNameList.add(allDataBean.getCombs().get(i).getControl_name()+"模式");
            }
        }
        if (allDataBean.getDevices()!=null && allDataBean.getDevices().size()>0 ){
            for (int i=0;i<allDataBean.getDevices().size();i++){
                    // Only devices accepted by DevicesUtils.isCanVoiceContorl get any phrases; a
                    // rejected device appears in no list at all.
                    if (DevicesUtils.isCanVoiceContorl(allDataBean.getDevices().get(i))) {
                    // Every accepted device gets on and off phrases through deviceRoomNamesList,
                    // whatever its type; the type lists below only add extra phrase sets.
                    deviceRoomNamesList.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    // The type checks are separate ifs, not else-if, so a device whose type also
                    // passes isBGM lands in both that list and its type list.
                    if (allDataBean.getDevices().get(i).getDevClassType().equals("dimmer")) {
                        dimmarLight.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    }
                    if (allDataBean.getDevices().get(i).getDevClassType().equals("rgb_light")) {
                        LightDai.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    }
                    // Three class types share the air-conditioner phrase set.
                    if (allDataBean.getDevices().get(i).getDevClassType().equals("aircondition") || "central_airwater_longer".equals(allDataBean.getDevices().get(i).getDevClassType()) || "central_air".equals(allDataBean.getDevices().get(i).getDevClassType())) {
                        airDeives.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    }
                    if (allDataBean.getDevices().get(i).getDevClassType().equals("floor_warm")) {
                        floorDevices.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    }
                    // Both "curtain" and "curtain_sf" get the pause phrase.
                    if (allDataBean.getDevices().get(i).getDevClassType().equals("curtain")||allDataBean.getDevices().get(i).getDevClassType().equals("curtain_sf")) {
                        curtainDevices.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    }
                    if (allDataBean.getDevices().get(i).getDevClassType().equals("tv")) {
                        tvDevices.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    }
                    if (DevicesUtils.isBGM(allDataBean.getDevices().get(i).getDevClassType())){
                        bgMusicDevices.add(allDataBean.getDevices().get(i).getRoom_name() + allDataBean.getDevices().get(i).getDevice_name());
                    }

                }

            }
        }
        // Commands are the outer loop, so the prefixed and unprefixed forms of each command sit
        // next to each other.
        for (int i=0;i<cmd.length;i++) {
            for (int j = 0; j < qing.length; j++) {
                grammerList.add(qing[j] + cmd[i]);
            }
        }
        // Each scene gives two phrases, with and without "开启", so eight scenes give 16 entries,
        // e.g. "开启回家模式" and "回家模式".
        for (int i=0;i<scenesNameList.size();i++) {
            grammerList.add("开启" + scenesNameList.get(i));
            grammerList.add(scenesNameList.get(i));
        }
        for (int j=0;j<action.length;j++){
            for (int i = 0; i < deviceRoomNamesList.size(); i++) {
                // Phrase is verb plus room plus device, e.g. "打开" + "客厅空调" gives "打开客厅空调".
                grammerList.add( action[j] + deviceRoomNamesList.get(i));
            }
        }
        //灯调亮
        for (int m=0;m<dimmarLight.size();m++) {
            for (String aLight :light) {
                // Two words times two forms gives four phrases per dimmer device, e.g. "把…调亮" and
                // "把…调到最亮".
                grammerList.add("把" + dimmarLight.get(m) + "调" + aLight);
                grammerList.add("把" + dimmarLight.get(m) + "调到最" + aLight);
            }
        }

        //窗帘暂停
        for (int m=0;m<curtainDevices.size();m++) {
            // Curtains only get a pause phrase here; open and close come from the on and off
            // phrases above.
            grammerList.add("暂停" + curtainDevices.get(m));
        }
        //彩灯调亮调暗
        for (int m=0;m<LightDai.size();m++) {
            // The i and j loops only run their branches in a fixed order; per device this adds 4
            // brightness, 9 color and 8 gradient phrases, 21 in total.
            for (int i=0;i<2;i++) {

                if (i == 0) {
                    for (String aLight :light) {
                        grammerList.add(LightDai.get(m) + "调" + aLight);
                        grammerList.add(LightDai.get(m) + "调到最" + aLight);
                    }
                } else if (i == 1) {
                    for (int j=0;j<2;j++){
                        if (j==0){
                        for (String color :colors) {
                            grammerList.add(LightDai.get(m) + "调" + color);

                            // Color phrases have no verb: the device name, the color and "色调淡" or
                            // "色调深".
                            grammerList.add(LightDai.get(m) + color+ "色调淡");
                            grammerList.add(LightDai.get(m) + color+ "色调深");

                        }} else if (j==1) {
                            for (String color :colorsJianBian) {
                                grammerList.add(LightDai.get(m)+ color);
                            }
                        }
                    }

                }

            }
        }
        // Eleven fixed phrases per TV device, each the device name plus a suffix; several are
        // synonyms such as "音量加" and "音量增加".
        for (int j=0;j<tvDevices.size();j++){
            grammerList.add(tvDevices.get(j)+"频道加");
            grammerList.add(tvDevices.get(j)+"频道减");
            grammerList.add(tvDevices.get(j)+"音量加");
            grammerList.add(tvDevices.get(j)+"音量增加");
            grammerList.add(tvDevices.get(j)+"音量减");
            grammerList.add(tvDevices.get(j)+"音量减少");
            grammerList.add(tvDevices.get(j)+"音量调大");
            grammerList.add(tvDevices.get(j)+"音量调小");
            grammerList.add(tvDevices.get(j)+"静音");
            grammerList.add(tvDevices.get(j)+"取消静音");
            grammerList.add(tvDevices.get(j)+"返回");
        }









        //这边空调常用的温度 风速，模式等语法拼接
        for (int m=0;m<airDeives.size();m++) {
            // Branches run in order 0, 1, 2: temperature and mode phrases, then fan speed, then
            // the fixed feature switches.
            for (int i=0;i<3;i++) {
                if (i==0) {
                    for (int j=0;j<2;j++){
                        if (j==0){
                        for (String temperature : temperatures) {
                            // Nineteen temperatures times two forms gives 38 phrases, e.g.
                            // "客厅空调调到二十六度".
                            grammerList.add(airDeives.get(m) + "调到" + temperature+"度");
                            grammerList.add(airDeives.get(m) + "温度调到" + temperature+"度");

                        }}else if (j==1) {
                            for (String mode :airMode) {
                                // Five modes times two forms adds 10 phrases per device.
                                grammerList.add(airDeives.get(m) + "调到" + mode);
                                grammerList.add(airDeives.get(m)  + mode);
                            }
                        }
                    }
                } else if (i==1){
                    // Four speeds times two forms adds 8 phrases per device.
                    for (String speendmode :airwindSpend) {
                        grammerList.add(airDeives.get(m)+"调到"+speendmode);
                        grammerList.add(airDeives.get(m)+speendmode);
                    }
                } else if (i==2) {
                    // Sixteen fixed phrases, so each air device gets 38 + 10 + 8 + 16 = 72 phrases
                    // in total.
                    grammerList.add("将"+airDeives.get(m)+"调到上下扫风");
                    grammerList.add(airDeives.get(m)+"上下扫风");
                    grammerList.add("将"+airDeives.get(m)+"调到左右扫风");
                    grammerList.add(airDeives.get(m)+"左右扫风");
                    grammerList.add(airDeives.get(m)+"手动扫风");
                    grammerList.add("将"+airDeives.get(m)+"调到手动扫风");
                    grammerList.add(airDeives.get(m)+"经济开启");
                    grammerList.add(airDeives.get(m)+"经济关闭");
                    grammerList.add(airDeives.get(m)+"灯光开启");
                    grammerList.add(airDeives.get(m)+"灯光关闭");
                    grammerList.add(airDeives.get(m)+"空清开启");
                    grammerList.add(airDeives.get(m)+"空清关闭");
                    grammerList.add(airDeives.get(m)+"电辅热开启");
                    grammerList.add(airDeives.get(m)+"电辅热关闭");
                    grammerList.add(airDeives.get(m)+"睡眠开启");
                    grammerList.add(airDeives.get(m)+"睡眠关闭");

                }
            }
        }

        // Only devices whose class type is exactly "floor_warm" are in this list; each gets 19
        // temperature phrases and 2 mode phrases, 21 in total.
        for (int m=0;m<floorDevices.size();m++) {
            for (int j=0;j<2;j++){
                if (j==0){

                    for (String floomode: temperatures) {
                        grammerList.add(floorDevices.get(m)+"调到"+floomode+"度");
                    }
                }else if (j==1){
                    for (String floomode :floorMode) {
                        grammerList.add(floorDevices.get(m)+"调到"+floomode);
                    }
                }
            }
        }


        for (int j=0;j<bgMusicDevices.size();j++){
            for (int i=0;i<qing.length;i++){
                // Eighteen phrases per prefix, and two prefixes, give 36 phrases per
                // background-music device; play, pause and stop appear with the verb both before
                // and after the device name.
                grammerList.add(qing[i]+"播放"+bgMusicDevices.get(j));
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"播放");
                grammerList.add(qing[i]+"暂停"+bgMusicDevices.get(j));
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"暂停");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"停止");
                grammerList.add(qing[i]+"停止"+bgMusicDevices.get(j));
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"上一首");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"调到上一首");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"下一首");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"调到下一首");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"音量调大");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"音量调小");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"音量加");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"音量增加");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"音量减少");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"音量减");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"静音");
                grammerList.add(qing[i]+bgMusicDevices.get(j)+"取消静音");

            }
        }


        // The caller receives the shared static list itself, so its contents change on the next
        // call.
        return grammerList;
    }
}
