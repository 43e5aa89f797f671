/*
 * The example: plays the host platform for every job. It puts made-up bills into the stand-in,
 * calls the job through the project's classes and prints one line a job, J1 to J18.
 */
package example;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.BillDataModel;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.qmc.qcbd.business.helper.InspObjectHelper;
import kd.qmc.qcbd.business.helper.inspectexecute.InspectBillHelper;
import kd.qmc.qcbd.business.helper.inspectexecute.InspectBillSampleHelper;
import kd.qmc.qcbd.business.helper.inspectexecute.InspectCommonHelper;
import kd.qmc.qcbd.business.inspbill.project.CheckProjectCaleFactory;
import kd.qmc.qcbd.business.inspbill.project.ICheckProjectCaleStrategy;
import kd.qmc.qcbd.business.inspectpro.InspectProAddFieldPlugin;
import kd.qmc.qcbd.business.inspectpro.InspectProPriorityPlugin;
import kd.qmc.qcbd.business.insobj.InspObjectBase;
import kd.qmc.qcbd.business.inspres.InspResApiHelper;
import kd.qmc.qcbd.business.inspres.InspResQualPanelHelper;
import kd.qmc.qcbd.business.inspresult.InspResultExcute;
import kd.qmc.qcbd.common.args.insobj.IniInspObjectEventArgs;
import kd.qmc.qcbd.common.factory.InspObjectFactory;
import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleModel;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleResModel;
import kd.qmc.qcbd.common.model.insobj.InspObjAssModel;

public class Example {
    /**
     * Measured-value row type. J6 passes a row of it as the main object, and judgmentResultMain
     * writes the "1", "0" or "" result into its measuredval_judge field.
     */
    public static final DynamicObjectType MEASURE = new DynamicObjectType("submeasuredvalentity",
            "measuredval_deter", "measuredval_rat", "measuredval_judge", "measure_comment");
    /**
     * Inspection item row type. J8 to J11 read projsampqty, projacceptqty, uquuid, projckvalstr
     * and itemnote back from rows of it after the helpers run.
     */
    public static final DynamicObjectType ITEM = new DynamicObjectType("inspsubentity", "projsamp", "projsampqty",
            "projacceptqty", "isjoininspect", "srcitementryid", "uquuid", "projckvalstr", "itemnote");
    /**
     * Material row type that declares the item and measured-value rows as its entries. Rows built
     * from it therefore carry both collections, which inspectForm and J8 add to.
     */
    public static final DynamicObjectType MATERIAL_ROW = new DynamicObjectType("matintoentity", "unitfield",
            "materialqty", "rinsqty").addEntry("inspsubentity", ITEM).addEntry("submeasuredvalentity", MEASURE);
    /**
     * Root type of the form that inspectForm builds. Its only entry is the material row type, so
     * the nesting is bill, then material row, then item and measured-value rows.
     */
    public static final DynamicObjectType INSPECT_BILL = new DynamicObjectType("qcp_inspectbill", "transactype")
            .addEntry("matintoentity", MATERIAL_ROW);
    /**
     * Source entity of J15 to J17, the receiving bill in app "qcp". The result executor and the
     * two source bills of J15 are built on it.
     */
    public static final MainEntityType SOURCE = new MainEntityType("qcp_receivebill", "qcp");

    /** A configured inspection-object plug-in, as a configuring module would write it. */
    public static class ReceiveInspObject extends InspObjectBase {
        /**
         * Adds one association model per primary key in the order given and keeps duplicates, so
         * J1's keys 1001, 1002, 1001 give three models. putHostData routes qcp_receivebill to this
         * class through its plug-in configuration row.
         */
        @Override
        public void structAssParams(List<Object> pkVals, List<InspObjAssModel> assModels) {
            for (Object pkVal : pkVals) {
                assModels.add(assModel(String.valueOf(pkVal)));
            }
        }
    }

    /**
     * putHostData must run first, because the jobs read the stored configuration, bills, metadata
     * and SQL table it writes. The root logger is raised to WARNING so only warnings and errors
     * appear between the job lines.
     */
    public static void main(String[] args) throws IOException {
        Logger.getLogger("").setLevel(Level.WARNING);
        putHostData();
        j1To5();
        j6();
        j7To8();
        j9To12();
        j13To14();
        j15To17();
        DynamicObject chosen = row("qcbd_inspectpro", "id", 2L);
        DynamicObject bill = row("qcp_inspresult", "id", 1L);
        // J18 runs inline: the add-field step gets inspection-pro row 2 as the chosen row, result
        // bill 1, index 0 and a null first argument.
        new InspectProAddFieldPlugin() { }.doUpdateBillData(null, chosen, bill, 0);
        // The add-field call has already run, so the printed bill shows its state after that call.
        // Priority matching gets rows 1 and 2, with row 2 as the current choice.
        System.out.println("J18: priority -> " + new InspectProPriorityPlugin() { }.doPriorityMatching(bill,
                Arrays.asList(row("qcbd_inspectpro", "id", 1L), chosen), chosen) + "; bill after add-field -> " + bill);
    }

    /** A bill of the entity, its fields given as key, value pairs. */
    public static DynamicObject row(Object entity, Object... keyValues) {
        // The entity is either a ready type, which keeps any entries declared on it, or a name
        // from which a fresh bare type is made. Any other class throws ClassCastException.
        DynamicObject obj = new DynamicObject(entity instanceof DynamicObjectType ? (DynamicObjectType) entity
                : new DynamicObjectType((String) entity));
        // Keys sit at even positions and each value at the next odd one, so row("bd_measureunits",
        // "id", 31L) sets id to 31. An odd-length list throws ArrayIndexOutOfBoundsException on
        // its last key, and a non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    /** A sampling scheme whose batch ranges are {from, to, percentage, formula, size, rule, accept, reject}. */
    public static DynamicObject scheme(long id, String samplingType, Object[]... ranges) {
        // Each range needs at least eight values, in the order of keys below: fewer throw
        // ArrayIndexOutOfBoundsException and extra ones are ignored. For example, {1, 50, 0, "",
        // 5, "", 0, 1} is batches 1 to 50 with size 5, accept 0 and reject 1. Passing no ranges,
        // as J7's exemption scheme does, adds no range rows.
        DynamicObject scheme = row("qcbd_sampscheme", "id", id, "samplingtype", samplingType);
        String[] keys = {"batchinitialvalue", "batchcutoffvalue", "samppercentage", "formula", "samplingsize",
            "inspectionrule", "acstr", "re"};
        for (Object[] range : ranges) {
            DynamicObject rangeRow = row("receiveinfoentity");
            for (int i = 0; i < keys.length; i++) {
                rangeRow.set(keys[i], range[i]);
            }
            // Range rows are added in argument order, so a scheme keeps its ranges in the order
            // they were written.
            scheme.getDynamicObjectCollection("receiveinfoentity").add(rangeRow);
        }
        return scheme;
    }

    /**
     * Builds an association model with only its bill id set, as ReceiveInspObject and J1 to J5 use
     * it.
     */
    public static InspObjAssModel assModel(String billId) {
        InspObjAssModel model = new InspObjAssModel();
        model.setBillId(billId);
        return model;
    }

    /** The host's data: plug-in configuration, schemes, a standard, units, bills, result bills and the SQL schema. */
    public static void putHostData() throws IOException {
        // The store is emptied first, so each run starts from only the rows saved below.
        DataStore.clear();
        // Three plug-in routes for J1: qcp_receivebill names ReceiveInspObject, qcp_blankroute a
        // blank class name, and qcp_notfactory a class that is not an InspObjectFactory.
        // qcp_nobill has no row at all.
        DataStore.save(row("qcbd_plugin_cfg", "entitytype", "qcp_receivebill", "plugintype", "A",
                "route", ReceiveInspObject.class.getName()),
                row("qcbd_plugin_cfg", "entitytype", "qcp_blankroute", "plugintype", "A", "route", " "),
                row("qcbd_plugin_cfg", "entitytype", "qcp_notfactory", "plugintype", "A", "route", "java.util.ArrayList"));
        // Scheme 801 is type C with one range at 10 percent. Scheme 802 is type F with size 5 for
        // batches 1 to 50 and size 13 from batch 51, its last range having a to value of 0.
        DataStore.save(scheme(801L, "C", new Object[] {1, 0, 10, "", 0, "", 1, 2}),
                scheme(802L, "F", new Object[] {1, 50, 0, "", 5, "", 0, 1}, new Object[] {51, 0, 0, "", 13, "", 1, 2}));
        // Units 31 and 32, with precision 2 and 0.
        DataStore.save(row("bd_measureunits", "id", 31L, "name", "千克", "precision", 2, "precisionaccount", "1"),
                row("bd_measureunits", "id", 32L, "name", "件", "precision", 0, "precisionaccount", "3"));
        // Standard 900 has one entry whose projsamp row carries only scheme id 801, and whose
        // stdnote is the field the config below maps to the item's itemnote.
        DynamicObject std = row("qcbd_inspectionstd", "id", 900L);
        std.getDynamicObjectCollection("entryentity").add(row("entryentity", "id", 901L, "checkitems", "外观",
                "checkmethod", "目测", "normtype", "B", "specvalue", "合格", "projsamp", row("qcbd_sampscheme", "id", 801L),
                "stdnote", "看表面划痕"));
        DataStore.save(std);
        // Config inspect_std_cfg is enabled, with one custom_entryprop_copy entry whose JSON tag
        // maps stdnote to itemnote for qcp_inspectbill. J10 reads it and breaks the tag for a
        // moment.
        DynamicObject cfg = row("qcbd_sysconfig", "number", "inspect_std_cfg", "enable", "1", "status", "C");
        cfg.getDynamicObjectCollection("entryentity").add(row("entryentity", "attrkey", "custom_entryprop_copy",
                "attrvalue", "true", "attrvalue_tag", "[{\"entitykey\":\"qcp_inspectbill\",\"stdnote\":\"itemnote\"}]"));
        DataStore.save(cfg);
        // Bill 1001's type declares billentry so entries can be added to it. Entries 11 and 12
        // share one material and the kg unit, with quantities 12.345 and 3.5, read back in J13 and
        // J14. No receiving bill 1002 is saved, though J13 asks for it.
        DynamicObject receive = row(new DynamicObjectType("qcp_receivebill").addEntry("billentry",
                new DynamicObjectType("billentry")), "id", 1001L);
        DynamicObject material = row("bd_material", "id", 51L, "number", "M-001", "name", "轴承", "modelnum", "6205");
        DynamicObject kg = row("bd_measureunits", "id", 31L, "name", "千克");
        receive.getDynamicObjectCollection("billentry").add(row("billentry", "id", 11L, "material", material,
                "unit", kg, "baseunit", kg, "qty", new BigDecimal("12.345")));
        receive.getDynamicObjectCollection("billentry").add(row("billentry", "id", 12L, "material", material,
                "unit", kg, "baseunit", kg, "qty", new BigDecimal("3.5")));
        DataStore.save(receive);
        // Result bills 7001 to 7004 have source bills 1001, 1001, 1002 and 1003. Statuses pair
        // with them by index, so 7002 is the only one in status B, and both arrays must keep the
        // same length.
        long[][] results = {{7001, 1001}, {7002, 1001}, {7003, 1002}, {7004, 1003}};
        String[] statuses = {"C", "B", "C", "C"};
        for (int i = 0; i < results.length; i++) {
            DataStore.save(row("qcp_inspresult", "id", results[i][0], "ass_billid", results[i][1],
                    "ass_entitynumber", "qcp_receivebill", "execstatus", "completed", "billstatus", statuses[i]));
        }
        // Registers the inspection-object metadata whose entry alias names the SQL table filled
        // below.
        MainEntityType insObj = new MainEntityType("qcbd_insobj_qcp", "qcbd");
        DynamicObjectType insObjEntry = new DynamicObjectType("entryentity");
        insObjEntry.setAlias("t_qcbd_insobj_qcp_entry");
        MetadataServiceHelper.register((MainEntityType) insObj.addEntry("entryentity", insObjEntry));
        DBRoute route = DBRoute.of("qmc");
        // The schema file is read from the classpath root. A missing file gives a null stream, and
        // the Scanner constructor then throws NullPointerException.
        try (InputStream schema = Example.class.getResourceAsStream("/schema.sql")) {
            // The drop comes first so a second run can create the table again.
            DB.update(route, new SqlBuilder().append("drop table if exists t_qcbd_insobj_qcp_entry"));
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // file as one batch. An empty file throws NoSuchElementException.
            DB.update(route, new SqlBuilder().append(new Scanner(schema, "UTF-8").useDelimiter("\\A").next()));
        }
        // Each row is {entry id, bill id, entity number, result id}, bound in that order to the
        // table's four columns. Row 4 belongs to the other entity qcp_otherbill for the same bill
        // 1001.
        Object[][] insObjRows = {{1, 1001, "qcp_receivebill", 7001}, {2, 1002, "qcp_receivebill", 7003},
            {3, 1003, "qcp_receivebill", 7004}, {4, 1001, "qcp_otherbill", 7005}};
        for (Object[] insObjRow : insObjRows) {
            DB.update(route, new SqlBuilder().append("insert into t_qcbd_insobj_qcp_entry values (?, ?, ?, ?)", insObjRow));
        }
    }

    private static void j1To5() {
        // Looks up the factory that the configuration row names for qcp_receivebill.
        InspObjectFactory factory = InspObjectHelper.getInspObjectFactory("qcp_receivebill");
        factory.setBillFlag("qcp_receivebill");
        List<InspObjAssModel> assModels = new ArrayList<>();
        // Key 1001 appears twice, giving three models, which J5 groups later.
        factory.structAssParams(Arrays.asList(1001L, 1002L, 1001L), assModels);
        // The other three lookups print whatever the helper returns for a missing row, a blank
        // route and a class that is not a factory.
        System.out.println("J1: qcp_receivebill -> " + factory.getClass().getSimpleName() + " (flag "
                + factory.getBillFlag() + ", " + assModels.size() + " association models); no row -> "
                + InspObjectHelper.getInspObjectFactory("qcp_nobill") + "; blank route -> "
                + InspObjectHelper.getInspObjectFactory("qcp_blankroute") + "; no factory -> "
                + InspObjectHelper.getInspObjectFactory("qcp_notfactory"));

        // J2 stores event args in a fresh option, then sets listFlag to "true", and reads both
        // back. The empty options show what comes back when neither variable exists.
        OperateOption option = OperateOption.create();
        InspObjectHelper.setIniInspObjectEventArgsModel(new IniInspObjectEventArgs(), option);
        option.setVariableValue("listFlag", "true");
        System.out.println("J2: option holds " + option.getVariableValue("IniInspObjectEventArgs", null) + " -> "
                + InspObjectHelper.getIniInspObjectEventArgsModel(option).getClass().getSimpleName()
                + "; no variable -> " + InspObjectHelper.getIniInspObjectEventArgsModel(OperateOption.create())
                    .getClass().getSimpleName() + "; on list -> " + InspObjectHelper.isOperateOnList(option)
                + ", not set -> " + InspObjectHelper.isOperateOnList(OperateOption.create()));

        FormOperate formOperate = new FormOperate();
        // The lambda plays the page cache and answers "[301,302,301]" for any key, duplicate 301
        // included. J3 prints what the helper writes to Option_DeleteAssID.
        InspObjectHelper.setDeleteAssID(key -> "[301,302,301]", formOperate);
        System.out.println("J3: page cache [301,302,301] -> option Option_DeleteAssID "
                + formOperate.getOption().getVariableValue("Option_DeleteAssID", null));

        StringBuilder entities = new StringBuilder();
        // App ids qcp, qcpp, qcas and sm, each printed with the entity number the helper returns
        // for it.
        for (String app : new String[] {"qcp", "qcpp", "qcas", "sm"}) {
            entities.append(app).append(" -> ").append(InspObjectHelper.getInspObjEntityNumberByAppid(app)).append("; ");
        }
        System.out.println("J4: " + entities);

        // TreeMap keeps the bill keys sorted, so the J5 line prints in the same order on each run.
        Map<String, Integer> groups = new TreeMap<>();
        InspObjectHelper.getInspObjAssModelByID(assModels).forEach((bill, models) -> groups.put(bill, models.size()));
        System.out.println("J5: models of bills 1001, 1002, 1001 grouped -> " + groups);
    }

    private static void j6() {
        // Each case goes through judge with down 5, top 10, spec "7" and norm type A. "[ ]" on 10
        // passes since 10 <= 10, "( )" on 10 fails since 10 is not < 10, "[ )" on 5 passes, "( ]"
        // on 5 fails, and "abc" fails since it parses to no number.
        StringBuilder line = new StringBuilder("limits 5..10, spec 7:");
        // The "" value gives "" because a blank measured value is never judged. "=" on 7.0 against
        // spec 7 gives "1", as the two numbers compare equal.
        String[][] cases = {{"[ ]", "10"}, {"( )", "10"}, {"[ )", "5"}, {"( ]", "5"}, {"<", "9.9"}, {">", "5"},
            {"=", "7.0"}, {"≠", "7"}, {"<=", "10"}, {">=", "4"}, {"[ ]", "abc"}, {"[ ]", ""}};
        for (String[] c : cases) {
            line.append(' ').append(c[0]).append(' ').append(c[1]).append(" -> ").append(judge(c[0], "A", c[1], "7")).append(';');
        }
        // In the qualitative case, judgmentResultMain writes its result into the measured row set
        // as main object, so the line reads measuredval_judge back; equal texts meet under
        // CPCStrategy_Deter.
        CheckProjectCaleModel qualitative = new CheckProjectCaleModel();
        qualitative.setCheckValue("合格");
        qualitative.setSpecValue("合格");
        DynamicObject measured = row(MEASURE);
        qualitative.setMainObj(measured);
        CheckProjectCaleFactory.getInstance().getCkProjectStrategy("=", "B").judgmentResultMain(qualitative);
        // The unknown symbol "~" prints whatever the factory returns for it.
        System.out.println("J6: " + line + " qualitative 合格/合格 -> measuredval_judge "
                + measured.get("measuredval_judge") + "; unknown symbol ~ -> "
                + CheckProjectCaleFactory.getInstance().getCkProjectStrategy("~", "A"));
    }

    /**
     * Every case uses the same limits, down 5 and top 10. The strategy returns "" for a blank
     * value, otherwise "1" or "0".
     */
    public static String judge(String symbol, String normtype, String checkValue, String specValue) {
        ICheckProjectCaleStrategy strategy = CheckProjectCaleFactory.getInstance().getCkProjectStrategy(symbol, normtype);
        CheckProjectCaleModel model = new CheckProjectCaleModel();
        model.setCheckValue(checkValue);
        model.setSpecValue(specValue);
        model.setDownValue(new BigDecimal("5"));
        model.setTopValue(new BigDecimal("10"));
        return strategy.judgmentResult(model);
    }

    /**
     * Wraps one sampling request. qty goes through new BigDecimal(String), so text that is not a
     * number throws NumberFormatException; J7 passes a null unit in all but one call.
     */
    public static CkSampleCaleResModel sample(DynamicObject scheme, String qty, DynamicObject unit, String rule) {
        CkSampleCaleModel model = new CkSampleCaleModel();
        model.setSampeSchemObj(scheme);
        model.setSampeQty(new BigDecimal(qty));
        model.setUnitObj(unit);
        model.setRule(rule);
        return InspectBillHelper.getSampleInfo(model);
    }

    private static void j7To8() {
        // A unit of precision 0, used only in the last J7 call.
        DynamicObject piece = row("bd_measureunits", "precision", 0);
        StringBuilder line = new StringBuilder();
        // Seven schemes of sampling types C, D, F, H, A, B and C again, each with its quantity and
        // label. The exemption scheme has no range, and the full-inspection range ends at 5, below
        // its quantity 9.6.
        Object[][] cases = {{scheme(1L, "C", new Object[] {1, 0, 5, "", 0, "", 1, 2}), "200", "percentage 5%"},
            {scheme(2L, "D", new Object[] {1, 0, 0, "N*0.1", 0, "", 0, 1}), "300", "formula N*0.1"},
            {scheme(3L, "F", new Object[] {1, 100, 0, "", 8, "", 0, 1}, new Object[] {101, 0, 0, "", 20, "", 1, 2}), "150", "GB2828 over 100"},
            {scheme(4L, "H", new Object[] {1, 0, 0, "", 0, "A", 0, 1}), "7.5", "custom, rule A (all)"},
            {scheme(5L, "A", new Object[] {1, 5, 0, "", 0, "", 0, 1}), "9.6", "full, no range"},
            {scheme(6L, "B"), "40", "exemption"},
            {scheme(7L, "C", new Object[] {1, 0, 50, "", 0, "", 0, 1}), "15", "percentage 50%"}};
        // Every case runs with no unit and rule A, so only the scheme and the quantity vary.
        for (Object[] c : cases) {
            CkSampleCaleResModel res = sample((DynamicObject) c[0], (String) c[1], null, "A");
            line.append(c[2]).append(" of ").append(c[1]).append(" -> ").append(res.getRinsQty()).append("; ");
        }
        // Half of 15 is 7.5, so these three calls show what rules A, B and C each make of that
        // fraction.
        for (String rule : new String[] {"A", "B", "C"}) {
            line.append("7.5 by rule ").append(rule).append(" -> ")
                    .append(sample((DynamicObject) cases[6][0], "15", null, rule).getRinsQty()).append("; ");
        }
        // Half of 5 is 2.5; the precision-0 unit shows the sample size for a whole-number unit.
        line.append("unit precision 0, 50% of 5 -> sample size ")
                .append(sample((DynamicObject) cases[6][0], "5", piece, "A").getSampleSize());
        System.out.println("J7: " + line);

        // Scheme 1 at 5 percent of 200 gives the sample of 10 that the label expects. It is
        // applied first to rinsqty 8, below it, then to 12, above it; raised keeps the value after
        // the first call.
        DynamicObject matRow = row(MATERIAL_ROW, "rinsqty", new BigDecimal("8"));
        DynamicObject item = row(ITEM);
        CkSampleCaleResModel res = sample((DynamicObject) cases[0][0], "200", null, "A");
        InspectBillSampleHelper.setCKProjectSampleRow(matRow, item, res);
        String raised = matRow.get("rinsqty").toString();
        matRow.set("rinsqty", new BigDecimal("12"));
        InspectBillSampleHelper.setCKProjectSampleRow(matRow, item, res);
        // The empty result model shows what the item's projsampqty holds when no sample was worked
        // out.
        InspectBillSampleHelper.setCKProjectSampleRow(matRow, item, new CkSampleCaleResModel());
        System.out.println("J8: item sample 10 on rinsqty 8 -> " + raised + ", on 12 -> " + matRow.get("rinsqty")
                + "; no result -> projsampqty " + item.get("projsampqty"));
    }

    /** An inspection bill on a form: one material row with two item rows and one measured-value row. */
    public static BillDataModel inspectForm(String rinsQty, String comment) {
        // The transaction type carries sampling rule B; J9 prints the rule the helper finds for
        // this form.
        DynamicObject bill = row(INSPECT_BILL, "transactype", row("qcbd_transactype", "sampnumrule", "B"));
        // Precision-0 unit, material quantity 120 and the given rinsqty. The items get freshly
        // built schemes 801 and 802 with the stored ranges, not rows loaded from the store.
        DynamicObject matRow = row(MATERIAL_ROW, "unitfield", row("bd_measureunits", "precision", 0),
                "materialqty", new BigDecimal("120"), "rinsqty", new BigDecimal(rinsQty));
        bill.getDynamicObjectCollection("matintoentity").add(matRow);
        matRow.getDynamicObjectCollection("inspsubentity").add(row(ITEM, "projsamp", scheme(801L, "C",
                new Object[] {1, 0, 10, "", 0, "", 1, 2})));
        matRow.getDynamicObjectCollection("inspsubentity").add(row(ITEM, "projsamp", scheme(802L, "F",
                new Object[] {1, 50, 0, "", 5, "", 0, 1}, new Object[] {51, 0, 0, "", 13, "", 1, 2})));
        // The measured row's comment is what J9 varies: empty on one form, set on the other.
        matRow.getDynamicObjectCollection("submeasuredvalentity").add(row(MEASURE, "measure_comment", comment));
        return new BillDataModel(bill);
    }

    private static void j9To12() {
        BillDataModel model = inspectForm("20", "");
        // Runs the common sample update on material row 0 through a view over the same model. J9
        // then prints each item's sample and accept quantities as "sample/accept".
        InspectCommonHelper.updateSampAndProjSampQtyCommon(0, model, new FormView(model), BigDecimal.ZERO, true);
        DynamicObject matRow = model.getEntryRowEntity("matintoentity", 0);
        List<Object> samples = new ArrayList<>();
        for (DynamicObject item : matRow.getDynamicObjectCollection("inspsubentity")) {
            samples.add(item.get("projsampqty") + "/" + item.get("projacceptqty"));
        }
        // A second form with a measured remark, so rinsqty after setRinsQty 13 can be set beside
        // the plain form's value.
        BillDataModel commented = inspectForm("20", "复检");
        InspectCommonHelper.setRinsQty(0, commented, new BigDecimal("13"));
        System.out.println("J9: rule " + InspectCommonHelper.getSampNumRule(model) + ", 120 pieces -> item sample/accept "
                + samples + ", rinsqty 20 -> " + model.getValue("rinsqty", 0) + "; with a measured remark it stays "
                + commented.getValue("rinsqty", 0));

        // Standard 900 and its single entry, as saved by putHostData.
        DynamicObject std = BusinessDataServiceHelper.loadSingleFromCache(900L, "qcbd_inspectionstd");
        DynamicObject stdEntry = std.getDynamicObjectCollection("entryentity").get(0);
        Map<Long, Map<String, Object>> custom = InspectBillHelper.getStdEntryCustomProp(std, "qcp_inspectbill");
        DynamicObject item = row(ITEM);
        // Fills a fresh item from the standard entry with sequence 3 and the custom map. J10 reads
        // its texts, seq, uquuid length, scheme type and itemnote.
        InspectBillHelper.setStandardProjectRow(stdEntry, item, 3, custom);
        String broken;
        // The config entry's tag is swapped for text that is not valid JSON and restored in
        // finally whatever happens. This lets J10 show the KDBizException message of the id-based
        // variant without leaving the config broken.
        DynamicObject cfgEntry = BusinessDataServiceHelper.loadSingleFromCache("qcbd_sysconfig",
                new QFilter("number", "=", "inspect_std_cfg").toArray())
                .getDynamicObjectCollection("entryentity").get(0);
        String tag = cfgEntry.getString("attrvalue_tag");
        cfgEntry.set("attrvalue_tag", "[{broken");
        try {
            InspectBillHelper.getStdEntryCustomProp(900L, "qcp_inspectbill");
            broken = "no error";
        } catch (KDBizException e) {
            broken = e.getMessage();
        } finally {
            cfgEntry.set("attrvalue_tag", tag);
        }
        // Only the length of uquuid is printed, not its value.
        System.out.println("J10: item " + item.get("inspectionitem") + "/" + item.get("inspectmethod") + ", seq "
                + item.get("seq") + ", uquuid of " + item.getString("uquuid").length() + " characters, projsamp "
                + item.getDynamicObject("projsamp").get("samplingtype") + ", custom itemnote "
                + item.get("itemnote") + "; broken config -> " + broken);

        BillDataModel form = inspectForm("20", "");
        // Item row 1 is made current before the add, and J11 reads the row at index 1 afterwards.
        form.setEntryCurrentRowIndex("inspsubentity", 1);
        InspectBillHelper.addNewItemEntry(new FormView(form));
        DynamicObject added = form.getEntryRowEntity("inspsubentity", 1);
        System.out.println("J11: current item row 1 -> uquuid " + added.get("uquuid") + ", " + added.get("projckvalstr"));

        // Only the key sets of the three field maps are printed.
        System.out.println("J12: ignored " + InspectBillHelper.getIngoreFields().keySet() + "; entry "
                + InspectBillHelper.getIngoreEntryFields().keySet() + "; sample entry "
                + InspectBillHelper.getSampEntryFields().keySet());
    }

    /** A call entry as the API posts it. */
    public static Map<String, Object> pair(long billId, long entryId) {
        // Builds one entry keyed by the call_billid and call_entryid names that apiRequest posts.
        Map<String, Object> row = new HashMap<>();
        row.put("call_billid", billId);
        row.put("call_entryid", entryId);
        return row;
    }

    /** An API request for entries 11 and 12 of bill 1001 and entry 21 of bill 1002. */
    public static Map<String, Object> apiRequest() {
        // The API form passes app numbers, target entities and entries as lists. Only bill 1001,
        // with entries 11 and 12, is stored, so entry 21 of bill 1002 has no saved bill behind it.
        Map<String, Object> post = new HashMap<>();
        post.put("inspect_appnumbers", Arrays.asList("qcp"));
        post.put("call_entitynumber", "qcp_receivebill");
        post.put("send_entitys", Arrays.asList("qcp_inspectbill"));
        post.put("send_data", Arrays.asList(pair(1001, 11), pair(1001, 12), pair(1002, 21)));
        return post;
    }

    /** A quality-panel request for bill 1001: its entry 12 with call type E, else all its entries. */
    public static Map<String, Object> panelRequest(String callType) {
        // The panel form passes app numbers and entities as comma-separated text. Its field names
        // match those saved on bill 1001's billentry rows.
        Map<String, Object> panel = new HashMap<>();
        panel.put("inspect_appnumbers", "qcp,qcpp");
        panel.put("call_entitynumber", "qcp_receivebill");
        panel.put("send_entitys", "qcp_inspectbill,qcp_inspectbill");
        panel.put("call_billid", 1001L);
        panel.put("call_type", callType);
        panel.put("call_entryid", 12L);
        String[][] fields = {{"entry_field", "billentry"}, {"material_field", "material"}, {"unit_field", "unit"},
            {"baseunit_field", "baseunit"}, {"qty_field", "qty"}};
        for (String[] field : fields) {
            panel.put(field[0], field[1]);
        }
        return panel;
    }

    private static void j13To14() {
        // The same map goes to the constructor and to initRetParam.
        Map<String, Object> post = apiRequest();
        InspResApiHelper api = new InspResApiHelper(post);
        api.initRetParam(post);
        System.out.println("J13: " + api.getRetParam());

        // Each panel helper gets two separately built maps with the same content, one for the
        // constructor and one for initRetParam.
        InspResQualPanelHelper one = new InspResQualPanelHelper(panelRequest("E"));
        one.initRetParam(panelRequest("E"));
        InspResQualPanelHelper whole = new InspResQualPanelHelper(panelRequest("B"));
        whole.initRetParam(panelRequest("B"));
        System.out.println("J14: entry 12 -> " + one.getRetParam().get("data") + "; whole bill -> entries "
                + whole.getCallEntryIds() + ", quantities " + quantities(whole));
    }

    /**
     * Casts the "data" value to a list of maps and reads material_qty from each, in list order. A
     * data value that is not a list throws ClassCastException.
     */
    private static List<Object> quantities(InspResQualPanelHelper helper) {
        List<Object> quantities = new ArrayList<>();
        for (Object entry : (List<?>) helper.getRetParam().get("data")) {
            quantities.add(((Map<?, ?>) entry).get("material_qty"));
        }
        return quantities;
    }

    /**
     * Ids 7001 to 7004 inclusive, giving four "id:status" strings in id order.
     */
    public static List<String> resultStatuses() {
        List<String> statuses = new ArrayList<>();
        for (long id = 7001; id <= 7004; id++) {
            statuses.add(id + ":" + BusinessDataServiceHelper.loadSingleFromCache(id, "qcp_inspresult")
                    .getString("billstatus"));
        }
        return statuses;
    }

    /**
     * Rows are ordered by entry id, so J17's before and after lists line up row by row.
     */
    public static List<List<Object>> insObjRows() {
        return DB.query(DBRoute.of("qmc"), new SqlBuilder().append(
                "select fbillid, fentitynumberid, finspresbillid from t_qcbd_insobj_qcp_entry order by fentryid"));
    }

    private static void j15To17() {
        InspResultExcute excute = new InspResultExcute(SOURCE);
        AbstractOperationServicePlugIn opPlugin = new AbstractOperationServicePlugIn() { };
        DynamicObject[] bills = {row(SOURCE, "id", 1001L), row(SOURCE, "id", 1002L)};
        // Statuses are read before the unaudit, then the before-transaction and after-transaction
        // steps run on the same plug-in. J15 reads that plug-in's option for the trigger
        // variables.
        List<String> before = resultStatuses();
        excute.mainBeforeExecuteResOperationTransaction(new BeforeOperationArgs("unaudit", bills), opPlugin);
        excute.mainAfterExecuteOperationTransaction(opPlugin);
        OperateOption option = opPlugin.getOption();
        // The audited-result map for source bills 1001, 1002 and 1003 with status C is copied into
        // a TreeMap so it prints in key order.
        System.out.println("J15: " + excute.getResEntityNumber() + " unaudit of 1001, 1002: " + before + " -> "
                + resultStatuses() + "; option " + option.getVariableValue("trigger_operation", null) + " "
                + option.getVariableValue("trigger_inspresids", null) + ", after execute "
                + option.getVariableValue("trigger_after_execute", null) + "; audited results by source bill "
                + new TreeMap<>(excute.getResPkMap(new HashSet<>(Arrays.asList("1001", "1002", "1003")), "C")));

        // Rollback runs on the same executor and plug-in after J15, and the statuses are read
        // again. execInverseOp shows the operation paired with audit for result 7001.
        excute.mainRollbackResOperation(opPlugin);
        System.out.println("J16: rolled back -> " + resultStatuses() + "; inverse of audit -> "
                + excute.execInverseOp("audit", Collections.singleton(7001L)));

        // Rows are read before both updates: the empty list first, then bills 1001 and 1002. They
        // are read again after, so J17 prints the whole table twice.
        List<List<Object>> rowsBefore = insObjRows();
        excute.updateInspObjResult(Collections.emptyList());
        excute.updateInspObjResult(Arrays.asList("1001", "1002"));
        System.out.println("J17: [bill, entity, result] " + rowsBefore + " -> " + insObjRows());
    }
}
