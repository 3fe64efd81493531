package at.smarthome.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import at.smarthome.base.bean.InfraredCode;
import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.bean.ParkNumberBean;
import at.smarthome.base.bean.shineiji.MessageBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The DAOs store into and read from the app's SQLite database through ORMLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void plateNumbersComeMostRecentlyUsedFirst() {
        ParkNumberDao dao = new ParkNumberDao(context);
        for (String prefix : new String[]{"A", "B", "C"}) {
            ParkNumberBean bean = new ParkNumberBean();
            bean.setPark_number(prefix);
            bean.setCreate_time(prefix.charAt(0));
            dao.add(bean);
        }
        ParkNumberBean used = dao.getByParkNumber("A");
        used.setCreate_time(1000);
        dao.update(used);
        List<ParkNumberBean> all = dao.getAll();
        assertEquals("A", all.get(0).getPark_number());
        assertEquals("C", all.get(1).getPark_number());
        assertEquals(3, all.size());
    }

    @Test
    public void messagesNewestOfTheirType() {
        MessageBeanDao dao = new MessageBeanDao(context);
        dao.addMsg(message("fix", "2020-01-02 08:00:00", "older"));
        dao.addMsg(message("fix", "2020-01-03 08:00:00", "newer"));
        dao.addMsg(message("complaint", "2020-01-04 08:00:00", "other"));
        assertEquals("newer", dao.queryFirst("fix").getTitle());
        assertEquals(2, dao.queryMessagesByType("fix").size());
        assertNull(dao.queryFirst("notice"));
    }

    @Test
    public void codesAndLockNamesAreFoundByTheirKeys() {
        InfraredCodeDao codes = new InfraredCodeDao(context);
        InfraredCode code = new InfraredCode();
        code.setRid("r1");
        code.setCode("c1");
        codes.add(code);
        codes.add(code);
        assertEquals(1, codes.getAll().size());
        assertEquals("c1", codes.getByRid("r1").getCode());

        LockMappingBeanDao locks = new LockMappingBeanDao(context);
        LockMappingBean lock = new LockMappingBean();
        lock.setMac("m1");
        lock.setUuid("7");
        lock.setName("Grandma");
        locks.add(lock);
        assertEquals("Grandma", locks.getAllByMac("m1").get(0).getName());
        assertEquals(0, locks.getAllByMac("m2").size());
    }

    private static MessageBean message(String type, String time, String title) {
        MessageBean bean = new MessageBean();
        bean.setMessagetype(type);
        bean.setCreatetime(time);
        bean.setTitle(title);
        return bean;
    }
}
