/*
 * Stops confirmation of selected material rows whose combined basic quantity would exceed what
 * remains executable on the linked core-bill line. validate first checks that the operation may
 * run for this entity. It then reads optional JSON settings naming the core entity, link config
 * and quantity fields, and asks the pbd tracking service for the link field. It sums the selected
 * rows' quantities for each linked core-line id, fetches each line's remaining basic quantity from
 * the pur service in one call, and flags every selected row whose group total is larger.
 */
package kd.bos.ext.scm.validation;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.ext.scm.Util.OperateTypeVerifyHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 校验选中行的基本数量是否超过核心单据的剩余可执行基本数量
 */
public final class VerifyAvailableStockBasicQtyValidator extends AbstractValidator {

    private static final Log log = LogFactory.getLog(VerifyAvailableStockBasicQtyValidator.class);

    @Override
    public void validate() {
        if(!checkOperateType()){
            return;
        }
        // The operation's validation settings supply this optional JSON; without it, the
        // purchase-order defaults below apply.
        String parameter = String.valueOf(this.getValidation().get("parameter"));
        String coreEntityDim = "pur_order";
        String linkBillConfig = "order";
        String coreQtyProperty = "relateoutstockbaseqty";
        String qtyProperty = "basicqty";
        // 未配置参数时String.valueOf得到"null"，此时使用默认值
        if(parameter != null && !parameter.trim().isEmpty() && !"null".equals(parameter)){
            // When settings are present, all four values are replaced, so a key missing from the
            // JSON leaves that setting null.
            Map<String,String> paramMap = (Map<String,String>)SerializationUtils.fromJsonString(parameter,Map.class);
            coreEntityDim = paramMap.get("coreentitydim");
            linkBillConfig = paramMap.get("linkbillconfig");
            coreQtyProperty = paramMap.get("coreqtyfield");
            qtyProperty = paramMap.get("qtyfield");
            if(log.isInfoEnabled()){
                log.info("VerifyAvailableStockBasicQtyValidator#paramMap:{}",SerializationUtils.toJsonString(paramMap));
            }
        }
        //获取选择行ID
        String listSelectedRowCollectionString = this.getOption().getVariableValue("bos_listselectedrowcollection", "");
        Collection<Long> selectRowIds = assembleSelectRowIds(listSelectedRowCollectionString);

        Map<String,String> linkEntityConfigMap = (Map<String,String>) DispatchServiceHelper.invokeBizService("scm", "pbd", "IPbdBusinessTrackingService", "getLinkEntityConfig",
                new Object[]{linkBillConfig});
        // If the link config gives no targetLinkFiledKey, rows are linked through poentryid.
        String targetLinkFiledKey = linkEntityConfigMap.getOrDefault("targetLinkFiledKey","poentryid");

        // 获取当前校验单据全部单据行
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        Map<String,BigDecimal> coreEntryIdBasicQtyMap = new HashMap<>(1024);
        for(ExtendedDataEntity extendedDataEntity :  extendedDataEntities){
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            // Data entities are materialentry rows, so id is the entry id that the selection is
            // matched against.
            Long entryId = dynamicObject.getLong("id");
            if(!selectRowIds.contains(entryId)){
                continue;
            }
            // 判断链接字段的值
            String targetCoreKeyValue = dynamicObject.getString(targetLinkFiledKey);
            // Rows with no link value, an empty one or "0" are not tied to a core line and are
            // never checked.
            if(targetCoreKeyValue == null || targetCoreKeyValue.isEmpty() || "0".equals(targetCoreKeyValue)){
                continue;
            }
            //累加基本数量
            BigDecimal stepBasicQty = coreEntryIdBasicQtyMap.get(targetCoreKeyValue);
            if(stepBasicQty == null){
                stepBasicQty = BigDecimal.ZERO;
            }
            BigDecimal basicQty = dynamicObject.getBigDecimal(qtyProperty);
            stepBasicQty = stepBasicQty.add(basicQty);
            coreEntryIdBasicQtyMap.put(targetCoreKeyValue,stepBasicQty);
        }
        // When no selected row is linked, the pur service is not called at all.
        if(coreEntryIdBasicQtyMap.isEmpty()){
            return;
        }
        // 2.根据核心实体查询剩余可执行数的基本数量
        Map<String,String> customParamMap = new HashMap<>(64);
        // The entity key is sent as both target bill type and entity key, and the core quantity
        // field as both coreqtyfield and valueproperty.
        customParamMap.put("tgtbilltype",this.entityKey);
        customParamMap.put("coreentity",coreEntityDim);
        customParamMap.put("entitykey",this.entityKey);
        customParamMap.put("qtyfield",qtyProperty);
        customParamMap.put("coreqtyfield",coreQtyProperty);
        customParamMap.put("valueproperty",coreQtyProperty);
        Map<String, BigDecimal> coreEntryBasicQtyMap = (Map<String, BigDecimal>) DispatchServiceHelper.
                invokeBizService("scm", "pur", "IPurAvailableStockBasicQtyService", "getCoreEntityAvailableBasicQty",
                        new Object[]{coreEntryIdBasicQtyMap,customParamMap});
        StringBuilder checkMessage = null;
        // The counter advances for every row, selected or not, so messages give each row's 1-based
        // position in the batch.
        int rowIndex = 1;
        for(ExtendedDataEntity extendedDataEntity :  extendedDataEntities){
            checkMessage = new StringBuilder();
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            Long entryId = dynamicObject.getLong("id");
            if(selectRowIds.contains(entryId)){
                //判断链接字段的值
                String targetKeyValue = dynamicObject.getString(targetLinkFiledKey);
                String poBillNo = dynamicObject.getString("pobillno");
                // 获取单据行累计基本数量
                // 获取核心单据剩余可执行数量
                BigDecimal totalBasicQty =  coreEntryIdBasicQtyMap.getOrDefault(targetKeyValue, BigDecimal.ZERO);
                BigDecimal coreAvailableBasicQty = coreEntryBasicQtyMap.getOrDefault(targetKeyValue,BigDecimal.ZERO);
                // For example, a total of 8 against 6 remaining is rejected, while 8 against 8
                // passes.
                if(totalBasicQty != null && totalBasicQty.compareTo(coreAvailableBasicQty) > 0){
                    checkMessage.append(ResManager.loadKDString("第{0}行确认操作后，将超过订单{1}的最大可执行数量。","VerifyAvailableStockBasicQtyValidator_0","bos-ext-scm",new Object[]{rowIndex,poBillNo}));
                }
            }
            if(checkMessage.length() > 0){
                this.addMessage(extendedDataEntity,checkMessage.toString());
            }
            rowIndex += 1;
        }
    }

    @Override
    public Set<String> preparePropertys() {
        Set<String> propertys = super.preparePropertys();
        // These properties are loaded onto each entry row so that the link and quantity fields
        // read in validate are available.
        propertys.add("seq");
        propertys.add("material");
        propertys.add("unit");
        propertys.add("basicunit");
        propertys.add("basicqty");
        propertys.add("poentryid");
        propertys.add("pobillno");
        propertys.add("jointdatachannelid");
        return propertys;
    }

    @Override
    public String getEntityKey() {
        // Binding the validator to materialentry makes each data entity one entry row rather than
        // a whole bill.
        return "materialentry";
    }

    private boolean checkOperateType() {
        return OperateTypeVerifyHelper.verifyOperateNumberCanExecute(this.entityKey,this.getOperateKey());
    }

    /**
     * 获取选择行ID
     * @param listselectedrowcollection
     * @return
     */
    private Collection<Long> assembleSelectRowIds(String listselectedrowcollection){
        // Selected rows are taken from the entry primary keys of the serialized list selection;
        // each key is converted through its string form to a Long.
        Collection<Long> selectRows = new HashSet<>(156);
        if(StringUtils.isNotBlank(listselectedrowcollection)){
            ListSelectedRowCollection rows = SerializationUtils.fromJsonString(listselectedrowcollection, ListSelectedRowCollection.class);
            if(rows != null && !rows.isEmpty()){
                Object[] entryPrimaryKeyValues = rows.getEntryPrimaryKeyValues();
                if(entryPrimaryKeyValues != null){
                    Arrays.stream(entryPrimaryKeyValues).forEach(row->{
                        selectRows.add(Long.valueOf(row.toString()));
                    });
                }
            }
        }else {
            // Without a selection string, all row ids are collected, so every row in the batch is
            // validated.
            ExtendedDataEntity[] extendedDataEntities = getDataEntities();
            for(ExtendedDataEntity extendedDataEntity :  extendedDataEntities){
                DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
                Long entryId = dynamicObject.getLong("id");
                selectRows.add(entryId);
            }
        }
        return selectRows;
    }
}
