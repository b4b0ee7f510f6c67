/*
 * Checks a batch of records against remote control rules and turns the verdicts into validation
 * messages. validate collects each entity and its primary key and sends them, with the entity name
 * and operation key, to the pbd IBasedataControlService. handleResults matches each record to its
 * verdict by billno, or by number when the type has no billno property. A failed verdict marked
 * warning becomes a warning unless the ignoreinteraction option is "true"; any other failed
 * verdict becomes an error. When at least one record fails and the scheme type is
 * monitorscheme001, risk ids and AI parameters from the reply are stored in the operation options.
 */
package kd.bos.ext.scm.validation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * @Description 基础资料管控校验器
 */

public class BasedataControlValidator extends AbstractValidator {

    private static Log log = LogFactory.getLog(BasedataControlValidator.class);

    @Override
    public void validate() {
        if(dataEntities==null||dataEntities.length==0){return;}
        // The entity name comes from the first entity only, so the batch is expected to share one
        // entity type.
        String billname = dataEntities[0].getDataEntity().getDataEntityType().getName();
        // Using a set means duplicate primary keys reach the service once, while objcol still
        // carries every entity.
        Set<Object> billidSet = new HashSet<Object>(dataEntities.length);
        DynamicObjectCollection objcol = new DynamicObjectCollection();
        for (ExtendedDataEntity dt : dataEntities) {
            objcol.add(dt.getDataEntity());
            billidSet.add(dt.getDataEntity().getPkValue());
        }
        Map<String, Map<String, Object>> results = (Map<String, Map<String, Object>>)
                DispatchServiceHelper.invokeBizService("scm", "pbd", "IBasedataControlService", "validator",
                        new Object[]{billname, getOperateKey(),billidSet,objcol});
        handleResults(results,dataEntities);
    }

    //处理校验结果
    public void handleResults(Map<String, Map<String, Object>> results, ExtendedDataEntity[] dataEntities) {
        log.info("BasedataControlValidator开始处理结果");
        if(results==null){return;}
        OperateOption option = this.getOption();
        // When the option is unset, the default "false" keeps warnings active.
        String ignoreinteraction = option.getVariableValue("ignoreinteraction", "false");
        boolean ignore = false;
        if(StringUtils.isNotEmpty(ignoreinteraction)&&"true".equals(ignoreinteraction)){
            ignore= true;
        }
        boolean iserror = false;
        String billnoStr = "billno";
        //单据编号 number billno
        for (ExtendedDataEntity dt : dataEntities) {
            DynamicObject bill = dt.getDataEntity();
            // The key property is chosen per record. A type with billno is looked up by its bill
            // number, and any other type by its number field.
            if(bill.getDataEntityType().getProperties().containsKey("billno")){
                billnoStr = "billno";
            }else{
                billnoStr = "number";
            }
            String billno = bill.getString(billnoStr);
            Map<String, Object> result = results.get(billno);
            // Records with no entry in the reply, or with no success value, get no message.
            if(null!=result&&null!=result.get("success")){
                // parseBoolean treats anything except "true" (in any case) as a failure.
                boolean success = Boolean.parseBoolean(result.get("success").toString());
                if(!success){
                    // The failure flag is set even when a warning is suppressed, so risk recording
                    // below still runs.
                    iserror = true;
                    log.info("BasedataControlValidator有报错信息");
                    //添加校验结果
                    if("warning".equals(result.get("messageType"))){
                        if(!ignore){
                            addWarningMessage(dt, (String) result.get("message"));
                        }
                    }else{
                        addErrorMessage(dt, (String) result.get("message"));
                    }
                }
            }
        }

        //判断是否生成ai风险识别结果
        if(iserror){
            // Besides the per-record entries, the reply carries the special keys "schemetype" and
            // "customparams", read here.
            Map map = results.get("schemetype");
            Object schemetypestr = map.get("schemetype");
            if("monitorscheme001".equals(schemetypestr.toString())){
                //记录校验已存在风险
                Map customparams = results.get("customparams");
                if(customparams!=null){
                    // These option variables pass the risk ids, a risk flag and the AI parameters
                    // on to later steps of the same operation.
                    getOption().setVariableValue("riskids", SerializationUtils.toJsonString(customparams.get("monitorresultids")));
                    getOption().setVariableValue("hasrisk", "true");
                    getOption().setVariableValue("aiparams", SerializationUtils.toJsonString(customparams.get("aiparams")));
                }
            }

        }
    }

}
