import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * The database schema. The build runs this file with greendao-generator, which writes AdsDb,
 * AdsDbDao, DaoMaster and DaoSession into the folder given as the first argument.
 */
public class DaoSchema {

    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.syvefen.db.dao");
        Entity ads = schema.addEntity("AdsDb");
        ads.setJavaPackage("com.syvefen.db.bean");
        ads.addIdProperty();
        ads.addStringProperty("adid");
        ads.addStringProperty("adtype");
        ads.addStringProperty("adtitle");
        ads.addStringProperty("adcontent");
        ads.addIntProperty("adweight");
        ads.addBooleanProperty("isForce");
        ads.addBooleanProperty("isEc");
        ads.addStringProperty("iconUrl");
        ads.addStringProperty("bigUrl");
        ads.addBooleanProperty("isClicked");
        ads.addLongProperty("pickTime");
        ads.addIntProperty("showTimes");
        ads.addStringProperty("adurl");
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
