/*
 * Tests InspObjectHelper on host data loaded by Example.putHostData. The areas covered are
 * choosing a factory from the plugin configuration, carrying init args and delete ids in operation
 * options, mapping app ids to inspection-object entity numbers, and grouping association models by
 * bill id. The first test also saves one configuration row through DataStore.save and then checks
 * several bill types that must yield no factory.
 */
package kd.qmc.qcbd.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import example.Example;
import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.DataStore;
import kd.qmc.qcbd.common.args.insobj.IniInspObjectEventArgs;
import kd.qmc.qcbd.common.factory.InspObjectFactory;
import kd.qmc.qcbd.common.model.insobj.InspObjAssModel;
import org.junit.jupiter.api.Test;

class InspObjectHelperTest {

    /**
     * The plugin configured for qcp_receivebill is returned as an instance of the configured
     * class. Its bill flag and structAssParams then behave as plain calls on that object.
     */
    @Test
    void factoryIsTheConfiguredPluginOfTypeA() throws IOException {
        Example.putHostData();
        InspObjectFactory factory = InspObjectHelper.getInspObjectFactory("qcp_receivebill");
        assertTrue(factory instanceof Example.ReceiveInspObject);
        factory.setBillFlag("qcp_receivebill");
        List<InspObjAssModel> models = new ArrayList<>();
        factory.structAssParams(Arrays.asList(1001L), models);
        assertEquals("1001", models.get(0).getBillId());
        assertEquals("qcp_receivebill", factory.getBillFlag());

        // The saved row names a valid factory class but has plugin type "B", so a null result for
        // qcp_typeb shows only type "A" rows are used.
        DataStore.save(Example.row("qcbd_plugin_cfg", "entitytype", "qcp_typeb", "plugintype", "B",
                "route", Example.ReceiveInspObject.class.getName()));
        // Each of these bill types must give null; the bill type is passed as the assertion
        // message so a failure names it.
        for (String billType : new String[] {"qcp_nobill", "qcp_typeb", "qcp_blankroute", "qcp_notfactory"}) {
            assertNull(InspObjectHelper.getInspObjectFactory(billType), billType);
        }
    }

    /**
     * Args are stored as JSON under IniInspObjectEventArgs, and empty args write "{}". Reading
     * back gives a non-null model even after null was set, or when the option holds nothing.
     */
    @Test
    void initArgsTravelThroughTheOption() {
        OperateOption option = OperateOption.create();
        InspObjectHelper.setIniInspObjectEventArgsModel(new IniInspObjectEventArgs(), option);
        assertEquals("{}", option.getVariableValue("IniInspObjectEventArgs", null));
        assertNotNull(InspObjectHelper.getIniInspObjectEventArgsModel(option));
        InspObjectHelper.setIniInspObjectEventArgsModel(null, option);
        assertNotNull(InspObjectHelper.getIniInspObjectEventArgsModel(option));
        assertNotNull(InspObjectHelper.getIniInspObjectEventArgsModel(OperateOption.create()));

        // listFlag is compared case-sensitively: absent or "TRUE" gives false, and only "true"
        // gives true.
        assertFalse(InspObjectHelper.isOperateOnList(option));
        option.setVariableValue("listFlag", "TRUE");
        assertFalse(InspObjectHelper.isOperateOnList(option));
        option.setVariableValue("listFlag", "true");
        assertTrue(InspObjectHelper.isOperateOnList(option));
    }

    /**
     * The lookup supplies "[301,302,301]" for Option_DeleteAssID. The repeated 301 is stored once,
     * leaving a two-element JSON array.
     */
    @Test
    void deletedIdsLandOnceEachInTheOption() {
        FormOperate formOperate = new FormOperate();
        InspObjectHelper.setDeleteAssID(key -> "Option_DeleteAssID".equals(key) ? "[301,302,301]" : null, formOperate);
        String ids = formOperate.getOption().getVariableValue("Option_DeleteAssID", null);
        assertEquals(2, JSON.parseArray(ids).size());
        assertEquals(new HashSet<>(Arrays.asList(301, 302)), new HashSet<>(JSON.parseArray(ids, Integer.class)));
        // An empty value writes "[]" and replaces the earlier ids instead of keeping them.
        InspObjectHelper.setDeleteAssID(key -> "", formOperate);
        assertEquals("[]", formOperate.getOption().getVariableValue("Option_DeleteAssID", null));
    }

    /**
     * qcp, qcpp and qcas each map to their own entity number, and any other app id, such as sm,
     * maps to qcbd_insobj_other.
     */
    @Test
    void entityNumberOfEachApp() {
        assertEquals("qcbd_insobj_qcp", InspObjectHelper.getInspObjEntityNumberByAppid("qcp"));
        assertEquals("qcbd_insobj_qcpp", InspObjectHelper.getInspObjEntityNumberByAppid("qcpp"));
        assertEquals("qcbd_insobj_qcas", InspObjectHelper.getInspObjEntityNumberByAppid("qcas"));
        assertEquals("qcbd_insobj_other", InspObjectHelper.getInspObjEntityNumberByAppid("sm"));
    }

    /**
     * Groups keep input order: the two "a" models come back as [first, third]. Group "b" holds the
     * same instance, not a copy.
     */
    @Test
    void modelsAreGroupedByBillInOrder() {
        InspObjAssModel first = Example.assModel("a");
        InspObjAssModel second = Example.assModel("b");
        InspObjAssModel third = Example.assModel("a");
        Map<String, List<InspObjAssModel>> groups = InspObjectHelper.getInspObjAssModelByID(Arrays.asList(first, second, third));
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(first, third), groups.get("a"));
        assertSame(second, groups.get("b").get(0));
    }
}
