/*
 * Tests InspResultExcute, which carries an operation on source bills over to their results in
 * qcp_inspresult. mainBeforeExecuteResOperationTransaction applies the operation to the bills'
 * results and keeps their ids. mainAfterExecuteOperationTransaction writes the operation and those
 * ids as variables on the plugin's option. mainRollbackResOperation applies the inverse operation
 * to the same results. The statuses checked are those of results 7001 to 7004, read through
 * Example.resultStatuses.
 */
package kd.qmc.qcbd.business.inspresult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import example.Example;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InspResultExcuteTest {
    /**
     * JUnit makes a new test instance per test, so the result ids kept by one before-step never
     * reach another test.
     */
    private final InspResultExcute excute = new InspResultExcute(Example.SOURCE);
    private final AbstractOperationServicePlugIn opPlugin = new AbstractOperationServicePlugIn() { };

    @BeforeEach
    void hostData() throws IOException {
        Example.putHostData();
    }

    /**
     * Runs only the before-step of an unaudit on bills 1001 and 1002.
     */
    private void unaudit() {
        DynamicObject[] bills = {Example.row(Example.SOURCE, "id", 1001L), Example.row(Example.SOURCE, "id", 1002L)};
        excute.mainBeforeExecuteResOperationTransaction(new BeforeOperationArgs("unaudit", bills), opPlugin);
    }

    @Test
    void unauditIsCarriedToTheAuditedResultsOfTheOperatedBills() {
        assertEquals("qcp_inspresult", excute.getResEntityNumber());
        // Results in status C, keyed by bill id: 7001 for bill 1001 and 7003 for bill 1002.
        Map<String, Set<Long>> audited = excute.getResPkMap(new HashSet<>(Arrays.asList("1001", "1002")), "C");
        assertEquals(Collections.singleton(7001L), audited.get("1001"));
        assertEquals(Collections.singleton(7003L), audited.get("1002"));
        unaudit();
        excute.mainAfterExecuteOperationTransaction(opPlugin);
        // Only those two move from C to A. 7002, in B, and 7004, which is not a C result of these
        // bills, keep their statuses.
        assertEquals(Arrays.asList("7001:A", "7002:B", "7003:A", "7004:C"), Example.resultStatuses());
        OperateOption option = opPlugin.getOption();
        assertEquals("unaudit", option.getVariableValue("trigger_operation", null));
        assertEquals(new HashSet<>(Arrays.asList(7001L, 7003L)),
                new HashSet<>(JSON.parseArray(option.getVariableValue("trigger_inspresids", null), Long.class)));
        assertEquals("true", option.getVariableValue("trigger_after_execute", null));
    }

    @Test
    void rollbackSubmitsAndAuditsThemAgain() {
        unaudit();
        // The inverse operation returns 7001 and 7003 to C.
        excute.mainRollbackResOperation(opPlugin);
        assertEquals(Arrays.asList("7001:C", "7002:B", "7003:C", "7004:C"), Example.resultStatuses());
        // execInverseOp gives null for an audit of 7002, and 7002 stays in B.
        assertNull(excute.execInverseOp("audit", Collections.singleton(7002L)));
        // A rollback through a new plugin changes no status.
        excute.mainRollbackResOperation(new AbstractOperationServicePlugIn() { });
        assertEquals(Arrays.asList("7001:C", "7002:B", "7003:C", "7004:C"), Example.resultStatuses());
    }

    @Test
    void rollbackOfAnOperationWithNoInverseLogsNoError() {
        DynamicObject[] bills = {Example.row(Example.SOURCE, "id", 1001L)};
        excute.mainBeforeExecuteResOperationTransaction(new BeforeOperationArgs("audit", bills), opPlugin);
        // Auditing bill 1001 moves its result 7002 from B to C.
        assertEquals(Arrays.asList("7001:C", "7002:C", "7003:C", "7004:C"), Example.resultStatuses());
        Set<Level> levels = new HashSet<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { levels.add(record.getLevel()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // A handler on the class's java.util.logging logger collects the levels logged during the
        // rollback. It is removed in finally so it cannot stay attached for later tests.
        Logger logger = Logger.getLogger(InspResultExcute.class.getName());
        logger.addHandler(handler);
        try {
            excute.mainRollbackResOperation(opPlugin);
        } finally {
            logger.removeHandler(handler);
        }
        assertFalse(levels.contains(Level.SEVERE), levels.toString());
    }

    @Test
    void resultLinkIsClearedForTheOperatedBillsOnly() {
        excute.updateInspObjResult(Collections.emptyList());
        // An empty bill list leaves every link in place.
        assertEquals(Arrays.asList(7001L, 7003L, 7004L, 7005L), resultLinks());
        excute.updateInspObjResult(Arrays.asList("1001", "1002"));
        // Naming bills 1001 and 1002 zeroes the links of their rows alone.
        assertEquals(Arrays.asList(0L, 0L, 7004L, 7005L), resultLinks());
    }

    private static Object resultLinks() {
        // Column 2 of each inspection-object row holds its result link.
        return Arrays.asList(Example.insObjRows().stream().map(row -> row.get(2)).toArray());
    }
}
