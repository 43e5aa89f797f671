/*
 * Tests InspectBillHelper on host data. The areas covered are copying an inspection standard's
 * entry row into an inspection item row, reading custom field values configured per bill entity,
 * adding an item row in a form, and the fixed field maps skipped when copying. Before each test,
 * hostData loads standard 900 and the first entry of the inspect_std_cfg system configuration.
 * Tests set fields on those objects to switch the helper between cases.
 */
package kd.qmc.qcbd.business.helper.inspectexecute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import example.Example;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.BillDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InspectBillHelperTest {
    private DynamicObject std;
    private DynamicObject stdEntry;
    private DynamicObject cfgEntry;

    /**
     * Runs before every test so each starts from freshly loaded host data. Setting attrvalue on
     * cfgEntry changes the helper's result, so the helper reads these same cached objects.
     */
    @BeforeEach
    void hostData() throws IOException {
        Example.putHostData();
        std = BusinessDataServiceHelper.loadSingleFromCache(900L, "qcbd_inspectionstd");
        stdEntry = std.getDynamicObjectCollection("entryentity").get(0);
        cfgEntry = BusinessDataServiceHelper.loadSingleFromCache("qcbd_sysconfig",
                new QFilter("number", "=", "inspect_std_cfg").toArray()).getDynamicObjectCollection("entryentity").get(0);
    }

    /**
     * The four-argument copy takes over the text fields, isjoininspect, the item note and sampling
     * scheme 801, sets seq to the given 3 and creates a 16-character uquuid for the empty row. The
     * overload taking id 900 must return the same custom map as the one taking the object.
     */
    @Test
    void standardRowIsCopiedWithItsCustomFields() {
        DynamicObject item = Example.row(Example.ITEM);
        stdEntry.set("isjoininspect", true);
        Map<Long, Map<String, Object>> custom = InspectBillHelper.getStdEntryCustomProp(std, "qcp_inspectbill");
        InspectBillHelper.setStandardProjectRow(stdEntry, item, 3, custom);
        assertEquals("外观", item.get("inspectionitem"));
        assertEquals("合格", item.get("specvalue"));
        assertEquals(true, item.get("isjoininspect"));
        assertEquals("实测值(0/0)", item.get("projckvalstr"));
        assertEquals(3, item.get("seq"));
        assertEquals(16, item.getString("uquuid").length());
        assertSame(BusinessDataServiceHelper.loadSingleFromCache(801L, "qcbd_sampscheme"), item.get("projsamp"));
        assertEquals("看表面划痕", item.get("itemnote"));
        assertEquals(custom, InspectBillHelper.getStdEntryCustomProp(900L, "qcp_inspectbill"));
    }

    /**
     * An existing uquuid is kept. While the standard row has neither limit, the item's topvalue of
     * 10 stays. Once the standard sets downvalue 1, both limits are taken over, so topvalue
     * becomes null.
     */
    @Test
    void uquuidIsKeptAndLimitsCopiedOnlyWhenSet() {
        DynamicObject item = Example.row("qcp_item", "uquuid", "keep", "topvalue", BigDecimal.TEN);
        stdEntry.set("isjoininspect", true);
        InspectBillHelper.setStandardProjectRow(stdEntry, item, 1);
        assertEquals("keep", item.get("uquuid"));
        assertEquals(BigDecimal.TEN, item.get("topvalue"));
        assertNull(item.get("isjoininspect"));
        stdEntry.set("downvalue", BigDecimal.ONE);
        InspectBillHelper.setStandardProjectRow(stdEntry, item, 1);
        assertNull(item.get("topvalue"));
        assertEquals(BigDecimal.ONE, item.get("downvalue"));
    }

    /**
     * The custom map is empty for an entity without configuration, for a null standard, and when
     * attrvalue is "false". With "true", unparsable attrvalue_tag JSON raises KDBizException
     * carrying the configured message rather than a parse exception.
     */
    @Test
    void customFieldsNeedAnEnabledConfigForTheEntity() {
        assertTrue(InspectBillHelper.getStdEntryCustomProp(std, "qcp_otherbill").isEmpty());
        assertTrue(InspectBillHelper.getStdEntryCustomProp(null, "qcp_inspectbill").isEmpty());
        cfgEntry.set("attrvalue", "false");
        assertTrue(InspectBillHelper.getStdEntryCustomProp(std, "qcp_inspectbill").isEmpty());
        cfgEntry.set("attrvalue", "true");
        cfgEntry.set("attrvalue_tag", "[{broken");
        KDBizException e = assertThrows(KDBizException.class, () -> InspectBillHelper.getStdEntryCustomProp(std, "qcp_inspectbill"));
        assertEquals("“检验标准参数”解析异常。", e.getMessage());
    }

    /**
     * With current row index 1, the row read at index 1 gets a 16-character uquuid and the
     * caption, and row 0 gets no uquuid.
     */
    @Test
    void newItemRowGetsAnIdAndTheCaption() {
        BillDataModel model = Example.inspectForm("20", "");
        model.setEntryCurrentRowIndex("inspsubentity", 1);
        InspectBillHelper.addNewItemEntry(new FormView(model));
        DynamicObject added = model.getEntryRowEntity("inspsubentity", 1);
        assertEquals(16, added.getString("uquuid").length());
        assertEquals("实测值(0/0)", added.get("projckvalstr"));
        assertNull(model.getEntryRowEntity("inspsubentity", 0).get("uquuid"));
    }

    /**
     * Only key sets are compared, so values are not checked. showtype appears in both ignore maps,
     * and samplenumid in both the entry ignore map and the sample entry map.
     */
    @Test
    void fieldListsSkippedWhenCopying() {
        assertEquals(new HashSet<>(Arrays.asList("sampschemeview_id", "samplingqtyinsview", "showtype", "rinsqtyvalue",
                "showtypeview")), InspectBillHelper.getIngoreFields().keySet());
        assertEquals(new HashSet<>(Arrays.asList("acstr", "re", "showtype", "samplenumid", "materialid_id",
                "joininspectflag", "suspiciousstatus")), InspectBillHelper.getIngoreEntryFields().keySet());
        assertEquals(new HashSet<>(Arrays.asList("samplenumid")), InspectBillHelper.getSampEntryFields().keySet());
    }
}
