package at.smarthome.base.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 场景使用次数表
 */
@DatabaseTable(tableName = "tb_scene_count")
public class SceneCount{

    /**
     * Filled in by ORMLite on insert; it plays no part in equals.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String room_name;
    @DatabaseField
    private String mac;
    /**
     * Plain counter with no increment here; callers read it, change it and store it.
     */
    @DatabaseField
    private int count;
    @DatabaseField
    private String sceneName;
    @DatabaseField
    private String account;

    public SceneCount() {

    }

    /**
     * The second argument goes into mac, not account; room name, account and count keep their
     * defaults of null and 0.
     */
    public SceneCount(String name, String userName) {
        mac = userName;
        sceneName = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this != o) {
            boolean iSceneCount=(o instanceof SceneCount);
            if(iSceneCount){
                SceneCount s_count = (SceneCount) o;
                // With both rooms empty, records match on the same non-empty mac and the same
                // non-empty scene name. An empty or null mac on the other record never matches,
                // even when this record's mac is also empty.
                if(TextUtils.isEmpty(room_name)&&TextUtils.isEmpty(s_count.getRoom_name())){
                    if (!TextUtils.isEmpty(s_count.getMac()) && s_count.getMac().equals(mac)) {
                        //判断场景名称
                        if(!TextUtils.isEmpty(s_count.getSceneName())&&s_count.getSceneName().equals(sceneName)){
                            result = true;
                        }
                    }
                }else if(!TextUtils.isEmpty(room_name)&&room_name.equals(s_count.room_name)){
                    if (!TextUtils.isEmpty(s_count.getMac()) && s_count.getMac().equals(mac)) {
                        //判断场景名称
                        if(!TextUtils.isEmpty(s_count.getSceneName())&&s_count.getSceneName().equals(sceneName)){
                            result = true;
                        }
                    }
                }
            }else{
                boolean iss=(o instanceof Scene);
                if(iss){
                    Scene s = (Scene) o;
                    // For a Scene the mac is not checked: a record with an empty room and
                    // sceneName Relax equals a Scene with no room named Relax.
                    if(TextUtils.isEmpty(room_name)&&TextUtils.isEmpty(s.getRoom_name())){
                        //判断场景名称
                        if(!TextUtils.isEmpty(s.getName())&&s.getName().equals(sceneName)){
                            result = true;
                        }
                    }else if(!TextUtils.isEmpty(room_name)&&room_name.equals(s.room_name)){
                        //判断场景名称
                        if(!TextUtils.isEmpty(s.getName())&&s.getName().equals(sceneName)){
                            result = true;
                        }
                    }
                }else{
                    boolean iss2=(o instanceof MyScene);
                    if(iss2){
                        MyScene s = (MyScene) o;
                        if(TextUtils.isEmpty(room_name)&&TextUtils.isEmpty(s.getRoom_name())){
                            //判断场景名称
                            if(!TextUtils.isEmpty(s.getControl_name())&&s.getControl_name().equals(sceneName)){
                                result = true;
                            }
                        }else if(!TextUtils.isEmpty(room_name)&&room_name.equals(s.getRoom_name())){
                            //判断场景名称
                            if(!TextUtils.isEmpty(s.getControl_name())&&s.getControl_name().equals(sceneName)){
                                result = true;
                            }
                        }
                    }
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        // Lists mac, count, scene name and account; room name and id are left out.
        return "SceneCount [mac=" + mac+", count="
                + count + ", sceneName="
                + sceneName +"account"+account+ "]";
    }
}
