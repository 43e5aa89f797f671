/*
 * Tests the strategies from the CheckProjectCaleFactory singleton, each chosen by a comparison
 * symbol and a kind. A strategy returns "1" for a pass, "0" for a fail or an empty string for no
 * result. The kind "A" compares the measured value numerically with the lower limit, the upper
 * limit or the specification. The kind "b" compares texts, and its judgmentResultMain also writes
 * the result onto the main row.
 */
package kd.qmc.qcbd.business.inspbill.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;

import example.Example;
import kd.bos.dataentity.entity.DynamicObject;
import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;
import org.junit.jupiter.api.Test;

class CheckProjectCaleFactoryTest {
    private final CheckProjectCaleFactory factory = CheckProjectCaleFactory.getInstance();

    @Test
    void eachSymbolAtItsLimits() {
        // symbol, measured value, result; lower limit 5, upper limit 10, specification 7
        String[][] cases = {{"[ ]", "5", "1"}, {"[ ]", "10", "1"}, {"[ ]", "4.99", "0"}, {"[ ]", "10.01", "0"},
            {"( )", "5", "0"}, {"( )", "10", "0"}, {"( )", "7", "1"}, {"[ )", "5", "1"}, {"[ )", "10", "0"},
            {"( ]", "5", "0"}, {"( ]", "10", "1"}, {"<", "10", "0"}, {"<", "9.9", "1"}, {">", "5", "0"},
            {">", "5.1", "1"}, {"<=", "10", "1"}, {"<=", "10.1", "0"}, {">=", "5", "1"}, {">=", "4.9", "0"},
            {"=", "7.0", "1"}, {"=", "7.1", "0"}, {"≠", "7.00", "0"}, {"≠", "8", "1"}, {"[ ]", "abc", "0"},
            {"<", " ", ""}};
        // Square brackets include a limit and parentheses exclude it. = and ≠ compare numbers, so
        // 7.0 equals 7 and 7.00 fails ≠. Text such as abc fails, while a blank value gives no
        // result.
        for (String[] c : cases) {
            assertEquals(c[2], Example.judge(c[0], "A", c[1], "7"), c[0] + " " + c[1]);
        }
    }

    @Test
    void aMissingLimitFails() {
        CheckProjectCaleModel model = new CheckProjectCaleModel();
        model.setCheckValue("7");
        model.setDownValue(new BigDecimal("5"));
        // Only the lower limit 5 is set, so checks that need the upper limit fail, and > passes
        // because 7 > 5.
        assertEquals("0", factory.getCkProjectStrategy("<", "A").judgmentResult(model));
        assertEquals("0", factory.getCkProjectStrategy("[ ]", "A").judgmentResult(model));
        assertEquals("1", factory.getCkProjectStrategy(">", "A").judgmentResult(model));
        model.setSpecValue("seven");
        // A specification that is not a number makes = fail.
        assertEquals("0", factory.getCkProjectStrategy("=", "A").judgmentResult(model));
    }

    @Test
    void qualitativeComparesTextAndMainWritesTheRow() {
        // Even with the symbol <, the kind b decides by text equality: unequal texts give 0 and
        // equal texts give 1.
        ICheckProjectCaleStrategy deter = factory.getCkProjectStrategy("<", "b");
        CheckProjectCaleModel model = new CheckProjectCaleModel();
        DynamicObject measured = Example.row(Example.MEASURE);
        model.setMainObj(measured);
        model.setSpecValue("合格");
        model.setCheckValue("不合格");
        assertEquals("0", deter.judgmentResultMain(model));
        // The result is also stored in measuredval_judge of the main row.
        assertEquals("0", measured.get("measuredval_judge"));
        model.setCheckValue("合格");
        assertEquals("1", deter.judgmentResultMain(model));
        assertEquals("1", measured.get("measuredval_judge"));
    }

    @Test
    void unknownSymbolHasNoStrategyAndKnownOnesAreShared() {
        // An unknown symbol gives null, and the same symbol and kind give back the same shared
        // instance.
        assertNull(factory.getCkProjectStrategy("~", "A"));
        assertSame(factory.getCkProjectStrategy("<=", "A"), factory.getCkProjectStrategy("<=", "A"));
    }
}
