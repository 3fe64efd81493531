/*
 * Wraps jingdong record and scene beans in their Ext list-item types. createTitle builds a row
 * holding only a title with constructor value 0, while transferRecord and transferSceneItemModel
 * pass 1 and keep the original bean as the source object.
 */
package at.gateway.aiyunjiayuan.utils;

import at.gateway.aiyunjiayuan.bean.jingdong.RecordModelExt;
import at.gateway.aiyunjiayuan.bean.jingdong.Records;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModelExt;

public class ModelToExtTransferHelper {
    public static RecordModelExt createTitle(String monthText){
        RecordModelExt item = new RecordModelExt(0);
        item.setTitle(monthText);
        return item;
    }

    //将原有的数据转化为扩展类型
    public static RecordModelExt transferRecord(Records records){
        RecordModelExt item = new RecordModelExt(1);
        item.setSourceObj(records);
        return item;
    }

    //将原有的数据转化为扩展类型
    public static SceneModelExt transferSceneItemModel(SceneModel sceneModel){
        SceneModelExt item = new SceneModelExt(1);
        item.setSourceObj(sceneModel);
        return item;
    }

    public static SceneModelExt transferScenePresetModel(int resourceId,SceneModel sceneModel){
        // Preset rows also take a resource id and the value 0, yet still keep the bean as their
        // source object.
        SceneModelExt item = new SceneModelExt(resourceId,0);
        item.setSourceObj(sceneModel);
        return item;
    }
}
