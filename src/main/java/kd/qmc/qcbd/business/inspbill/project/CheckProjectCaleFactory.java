/*
 * Hands out comparison strategies for judging an inspection item's value against its
 * specification. getCkProjectStrategy builds a key from the specification type and comparison
 * symbol and returns a cached instance when one exists. Otherwise it looks the symbol up in a
 * freshly built symbol-to-strategy map and caches only a hit. The single factory instance and its
 * Hashtable cache are shared by all callers, so repeated keys always return the same strategy
 * object.
 */
package kd.qmc.qcbd.business.inspbill.project;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_BL_BR;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_BL_CR;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_CL_BR;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_CL_CR;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_Deter;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_E;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_G;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_G_E;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_L;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_L_E;
import kd.qmc.qcbd.business.inspbill.project.logic.CPCStrategy_NE;
import kd.sdk.annotation.SdkPublic;

/**
 * 检验判定策略工厂类
 */
@SdkPublic
public class CheckProjectCaleFactory {

    //实例化
    private static final CheckProjectCaleFactory caleFactory = new CheckProjectCaleFactory();

    // 判定策略Map
    // Map<l+r,strategy>,strategy 单例
    private final Hashtable<String, ICheckProjectCaleStrategy> cache = new Hashtable<>(20);

    // 构造方法私有化
    private CheckProjectCaleFactory() {
    }

    // 获取工厂类实例
    public static CheckProjectCaleFactory getInstance() {
        return caleFactory;
    }

    /**
     * 获取判定策略
     *
     * @param compareStr 符号
     * @param normtype  规格类型
     */
    public ICheckProjectCaleStrategy getCkProjectStrategy(String compareStr, String normtype) {
        //结果如下：X_<
        StringBuilder sbCache = new StringBuilder();
        sbCache.append(normtype);
        sbCache.append("_");
        // The key keeps the caller's original symbol, for example "A_<" for normtype A and "<"; a
        // null normtype becomes the text "null".
        sbCache.append(compareStr);
        //从缓存中获取 候选（该符合对应的判定策略的实例）
        ICheckProjectCaleStrategy strategy = cache.get(sbCache.toString());
        //如果没候选
        if (strategy == null) {
            Map<String,ICheckProjectCaleStrategy> strategyDXMap = getStrategyDXMap();
            //定性设置为deter
            if(StringUtils.equalsIgnoreCase(normtype,"B")){
                // Under type B, matched case-insensitively, any symbol maps to the qualitative
                // strategy, so "B_<" and "B_=" are cached separately but both hold the deter
                // instance.
                compareStr = "deter";
            }
            //拿到候选设置给 判定策略
            strategy = strategyDXMap.get(compareStr);
            //有候选做缓存
            if (strategy != null) {
                // An unknown symbol yields null and is never cached, so each such request rebuilds
                // the whole map.
                cache.put(sbCache.toString(), strategy);
            }
        }
        //返回候选
        return strategy;
    }

    /**
     * Creates new instances of every strategy on each call; only the one selected in
     * getCkProjectStrategy is kept.
     */
    private Map<String,ICheckProjectCaleStrategy> getStrategyDXMap() {
        //map不需要有序
        Map<String,ICheckProjectCaleStrategy> dxMap = new HashMap<>(16);
        //闭区间，即 [x, y]，代表值为 x ~ y 的任何数；
        dxMap.put("[ ]", new CPCStrategy_CL_CR());
        //开区间，即 (x, y) ，或 ]x, y[ ，代表值为 x ~ y 之间的任何数（不包括开头与结尾数）。
        dxMap.put("( )", new CPCStrategy_BL_BR());
        //半开半闭区间，即[ x, y )，代表值为 x ~ y 之间的任何数（包扩开头x，不包括结尾y）
        dxMap.put("[ )", new CPCStrategy_CL_BR());
        //半开半闭区间，即 ( x, y ]，代表值为 x ~ y 之间的任何数（不包扩开头x，包括结尾y）
        dxMap.put("( ]", new CPCStrategy_BL_CR());
        //小于X
        dxMap.put("<", new CPCStrategy_L());
        //大于X
        dxMap.put(">", new CPCStrategy_G());
        //等于X
        dxMap.put("=", new CPCStrategy_E());
        //不等于 x
        dxMap.put("≠", new CPCStrategy_NE());
        //小于或等于X
        dxMap.put("<=", new CPCStrategy_L_E());
        //大于或等于X
        dxMap.put(">=", new CPCStrategy_G_E());
        //定性合格
        dxMap.put("deter", new CPCStrategy_Deter());
        return dxMap;
    }
}
