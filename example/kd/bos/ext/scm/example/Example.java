/*
 * Runs named jobs that drive the supply-chain rules, validators, form plug-ins and services
 * against in-memory orders and receipts. main picks the jobs and calls seed before each one, so
 * every job starts from the same order rows, root org and registered service handlers. A job
 * builds bills or form views, fires the plug-in events in the host's order through operate, open
 * and closeShownForm, and prints what came back. Every monitor handler judges an order by its
 * amount against LIMIT through monitorResult, so the jobs' outcomes follow from the four seeded
 * amounts.
 */
package kd.bos.ext.scm.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.bizrule.BizRule;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.ext.scm.bizrule.ScConsistencyDataVerifyOpAction;
import kd.bos.ext.scm.dynplugin.MonitorBillDynPlugin;
import kd.bos.ext.scm.dynplugin.MonitorListDynPlugin;
import kd.bos.ext.scm.dynplugin.MonitorValidatorDynPlugin;
import kd.bos.ext.scm.func.IsCategoryConfigParamPlugin;
import kd.bos.ext.scm.operation.MonitorSchemeOperation;
import kd.bos.ext.scm.plugin.MonitorSchemeFormPlugin;
import kd.bos.ext.scm.plugin.RejectReasonCusPlugin;
import kd.bos.ext.scm.plugin.ScmOpenFormParaEditPlugin;
import kd.bos.ext.scm.service.MonitorEarlyWarnDataSource;
import kd.bos.ext.scm.service.ScmMenuHideExtPlugin;
import kd.bos.ext.scm.validation.BasedataControlValidator;
import kd.bos.ext.scm.validation.VerifyAvailableStockBasicQtyValidator;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.EntityOperateService;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * The host's part, on the stand-in platform of stubs/: it registers the other applications' services,
 * makes each job's data and views, fires the plug-ins' events in the host's order and prints what came
 * back. With no argument every job runs once; an argument naming a job runs just that one.
 */
@SuppressWarnings("unchecked")
public final class Example {
    /** The monitor scheme's amount limit: over it a result, over twice it control, over five times level 2. */
    static final BigDecimal LIMIT = new BigDecimal(1000);
    /**
     * Row type of a receipt's material entry, built by row(). The consistency handler reads
     * jointdatachannelid, and poentryid with basicqty feed the available-stock check.
     */
    public static final MainEntityType ENTRY = type("materialentry", prop("id", 0L), new TextProp("jointdatachannelid"),
            prop("poentryid", 0L), new TextProp("pobillno"), prop("basicqty", BigDecimal.ZERO));
    /**
     * The materialentry property defaults to null; receipt() always fills it with a collection of
     * ENTRY rows, which may be empty.
     */
    public static final MainEntityType RECEIPT = type("pur_receipt", prop("id", 0L), new TextProp("billno"),
            prop("materialentry", null));
    /**
     * Registered in the metadata by seed and queried under pur_order. Every monitor handler
     * compares amount with LIMIT, and earlyWarn filters on status.
     */
    public static final MainEntityType ORDER = type("pur_order", prop("id", 0L), new TextProp("billno"),
            prop("amount", BigDecimal.ZERO), new TextProp("status"), new OrgProp("org"), new TextProp("supplier"),
            new OrgProp("settleorg"));
    /**
     * Model of the reject reason panel: four flags, all false until the panel's parameter or the
     * job sets them.
     */
    static final MainEntityType REJECT_PANEL = type("bos_rejectreasonparam", prop("reasonvisible", false),
            prop("reasonmustinput", false), prop("reasonattvisible", false), prop("reasonattmustinput", false));
    /**
     * Row type of the open-form panel's entryentity grid, one row per custom parameter.
     */
    static final MainEntityType PARAM_ITEM = type("entryentity", new TextProp("formula"), new TextProp("formuladesc"),
            prop("multi", false), new TextProp("key"));
    /**
     * The entryentity default of null is replaced in openFormPanel by an empty PARAM_ITEM
     * collection before the plug-in sees the model.
     */
    static final MainEntityType OPEN_FORM_PANEL = type("scm_openformparam", new TextProp("modeltype"),
            new TextProp("form"), new TextProp("showtype"), new TextProp("targetkey"), prop("multi", false),
            prop("entryentity", null));
    /**
     * Model of the function parameter panel, holding only the picked orgid.
     */
    static final MainEntityType ORG_PANEL = type("bos_funcparam", new TextProp("orgid"));
    /** Failed synchronisations per data handle key, and the order entries' available quantities. */
    static final Map<String, Set<Long>> FAILED_SYNC = Map.of("sync_receipt", Set.of(1002L));
    /**
     * Keys are order entry ids as strings, matching the keys the available-quantity handler is
     * asked about. Receipt rows 31 and 32 each take 6 of entry 501, 12 in all, while 501 can still
     * take 10.
     */
    static final Map<String, BigDecimal> AVAILABLE = Map.of("501", new BigDecimal(10), "502", new BigDecimal(5));
    /**
     * Warn schedule id to its amount limit. An id not in the map gives a null limit, and
     * monitorByWarnSchedule then returns no orders.
     */
    static final Map<String, BigDecimal> WARN_SCHEDULES = Map.of("WS-1", LIMIT);

    /**
     * Only static members; no instances.
     */
    private Example() { }

    public static void main(String[] args) {
        // A LinkedHashMap keeps insertion order, so a run with no argument goes through the jobs
        // in the order they are put here.
        Map<String, Runnable> jobs = new LinkedHashMap<>();
        jobs.put("consistency", Example::consistencyJob);
        jobs.put("monitor-validator", Example::monitorValidatorJob);
        jobs.put("monitor-bill", Example::monitorBillJob);
        jobs.put("monitor-list", Example::monitorListJob);
        jobs.put("risk-analysis", Example::riskAnalysisJob);
        jobs.put("basedata-control", Example::basedataControlJob);
        jobs.put("available-stock", Example::availableStockJob);
        jobs.put("reject-reason", Example::rejectReasonJob);
        jobs.put("open-form", Example::openFormJob);
        jobs.put("org-field", Example::orgFieldJob);
        jobs.put("early-warn", Example::earlyWarnJob);
        jobs.put("menu-hide", Example::menuHideJob);
        // With arguments the jobs run in the arguments' order, and a name given twice runs twice.
        for (String name : args.length == 0 ? jobs.keySet() : List.of(args)) {
            // An unknown name prints the valid names and the loop goes on with the next argument,
            // so one typo does not stop the run.
            if (!jobs.containsKey(name)) {
                System.out.println("no job " + name + "; the jobs: " + jobs.keySet());
                continue;
            }
            // Reseeding before every job resets the order rows, metadata, root org and handlers
            // that earlier jobs may have changed.
            seed();
            System.out.println("== " + name);
            jobs.get(name).run();
        }
    }

    // ---- the host's data and the other applications' services ----

    /** Puts the orders in the query service and the metadata, and registers every service's handler. */
    public static void seed() {
        // Amounts 500, 1500, 3000 and 8000 against LIMIT 1000: order 2000 gives no result, 2001 a
        // result without control, 2002 control at level 1, and 2003 level 2. Only 2001 has status
        // A, which keeps it out of earlyWarn.
        QueryServiceHelper.setRows("pur_order", collection(ORDER, order(2000, 500, "C"), order(2001, 1500, "A"),
                order(2002, 3000, "C"), order(2003, 8000, "C")));
        MetadataServiceHelper.register(ORDER);
        // hiddenMenus reads this root org id back to key the app parameter.
        OrgUnitServiceHelper.setRootOrgId(100000L);
        // job 1: bills whose first row has a channel id are still being sent; linked bills of failed syncs
        DispatchServiceHelper.register("scm", "pur", "IPurMultiDataHandleService", "executeValidService", args -> {
            // args[2] maps bill id to its first row's channel id. Every non-empty channel id marks
            // the bill as still being sent, keyed and valued by the bill id.
            Map<Long, Long> sending = new HashMap<>();
            ((Map<Long, String>) args[2]).forEach((billId, channelId) -> {
                // isEmpty, not a blank check: receipt 1002's single space counts as a channel id,
                // so it is reported as sending.
                if (!channelId.isEmpty()) {
                    sending.put(billId, billId);
                }
            });
            return sending;
        });
        // args[1] holds data handle keys and args[2] bill ids. A bill is returned when any of the
        // keys lists it in FAILED_SYNC; with sync_receipt only 1002 qualifies.
        DispatchServiceHelper.register("scm", "pbd", "IScConsistencyDataVerifyService", "excuteScDataVerifyLinkBill", args -> {
            Map<Long, Long> linked = new HashMap<>();
            for (String handleKey : (Set<String>) args[1]) {
                for (Long billId : (Set<Long>) args[2]) {
                    // getOrDefault with an empty set means a handle key absent from FAILED_SYNC
                    // links nothing instead of failing.
                    if (FAILED_SYNC.getOrDefault(handleKey, Set.of()).contains(billId)) {
                        linked.put(billId, billId);
                    }
                }
            }
            return linked;
        });
        // jobs 2 to 5 and 11: the monitor scheme over the orders
        DispatchServiceHelper.register("scm", "pbd", "PbdMonitorMService", "monitorCtrl", args -> {
            List<Map<String, Object>> results = new ArrayList<>();
            for (DynamicObject target : (List<DynamicObject>) ((Map<String, Object>) args[0]).get("targets")) {
                Map<String, Object> result = monitorResult(target);
                if (result != null) {
                    results.add(result);
                }
            }
            return results;
        });
        // Results are keyed by the id exactly as the caller passed it. An id with no order, or
        // with an order at or under LIMIT, is absent from the map rather than mapped to null.
        DispatchServiceHelper.register("scm", "pbd", "PbdMonitorMService", "getCtrlResultByTargetIds", args -> {
            Map<Object, Map<String, Object>> results = new HashMap<>();
            for (Object id : (List<Object>) args[0]) {
                for (DynamicObject order : orders(new QFilter("id", "=", id))) {
                    Map<String, Object> result = monitorResult(order);
                    if (result != null) {
                        results.put(id, result);
                    }
                }
            }
            return results;
        });
        // The schedule's limit replaces LIMIT, and every order over it is returned whatever its
        // status. With WS-1 at 1000 that is 2001, 2002 and 2003; earlyWarn applies the status
        // filter itself.
        DispatchServiceHelper.register("scm", "pbd", "PbdMonitorMService", "monitorByWarnSchedule", args -> {
            BigDecimal limit = WARN_SCHEDULES.get((String) args[0]);
            List<Object> ids = new ArrayList<>();
            for (DynamicObject order : orders()) {
                if (limit != null && order.getBigDecimal("amount").compareTo(limit) > 0) {
                    ids.add(order.getPkValue());
                }
            }
            return ids;
        });
        // 9001 comes back only for a level 2 result, an amount over 5000. Order 2003 at 8000 gets
        // 9001; order 2002 at 3000 and an unknown id get 0.
        DispatchServiceHelper.register("scm", "pbd", "IPbdMonitorSchemeService", "getAIScheme", args -> {
            for (DynamicObject order : orders(new QFilter("id", "=", args[0]))) {
                Map<String, Object> result = monitorResult(order);
                if (result != null && "2".equals(result.get("ctrlLevel"))) {
                    return 9001L;
                }
            }
            return 0L;
        });
        // args[0] is the id collection for an in filter. The ids returned are result ids, not
        // order ids: for 2001 and 2002 that is 92001 and 92002.
        DispatchServiceHelper.register("scm", "pbd", "IPbdMonitorSchemeService", "riskAnalysis", args -> {
            List<Object> ids = new ArrayList<>();
            for (DynamicObject order : orders(new QFilter("id", "in", args[0]))) {
                Map<String, Object> result = monitorResult(order);
                if (result != null) {
                    ids.add(result.get("resultId"));
                }
            }
            // The two outcomes use different keys, warning when no selected order is over LIMIT
            // and ids with a JSON array otherwise, so the caller tells them apart by which key is
            // present.
            return ids.isEmpty() ? Map.of("warning", "所选单据未发现风险。") : Map.of("ids", SerializationUtils.toJsonString(ids));
        });
        // job 6: amounts over the limit warn, over five times it are errors
        DispatchServiceHelper.register("scm", "pbd", "IBasedataControlService", "validator", args -> {
            // args[0] is the form id and args[3] the bills. Over LIMIT a bill fails with a
            // warning, over five times LIMIT with an error: 1500 and 3000 warn, 8000 errors, 500
            // passes and gets no entry.
            Map<String, Object> results = new HashMap<>();
            List<Object> riskIds = new ArrayList<>();
            for (DynamicObject bill : (DynamicObjectCollection) args[3]) {
                BigDecimal amount = bill.getBigDecimal("amount");
                if (amount.compareTo(LIMIT) > 0) {
                    boolean error = amount.compareTo(LIMIT.multiply(new BigDecimal(5))) > 0;
                    // Bills without a billno fall back to number, so basedata passes through the
                    // same handler.
                    String number = bill.get("billno") != null ? bill.getString("billno") : bill.getString("number");
                    // Results are keyed by the bill number, so two bills sharing a number keep
                    // only the last one's message.
                    results.put(number, Map.of("success", false, "messageType", error ? "error" : "warning",
                            "message", number + " 金额" + amount + "超过管控金额" + LIMIT + "。"));
                    riskIds.add(bill.getPkValue());
                }
            }
            // The schemetype and customparams entries share the map with the bill numbers; the
            // caller has to skip these two keys when reading per-bill results.
            results.put("schemetype", Map.of("schemetype", "monitorscheme001"));
            // The risk ids in both entries are order primary keys, not monitor result ids. The
            // TreeMap gives aiparams a sorted key order when printed.
            results.put("customparams", Map.of("monitorresultids", riskIds, "aiparams", new TreeMap<>(Map.of("formId", args[0], "billIds", riskIds))));
            return results;
        });
        // job 7: the link field of a link config, and what each order entry can still take
        DispatchServiceHelper.register("scm", "pbd", "IPbdBusinessTrackingService", "getLinkEntityConfig",
                args -> "order".equals(args[0]) ? Map.of("targetLinkFiledKey", "poentryid") : Map.of());
        // args[0] maps entry ids to requested quantities, but only its keys are read. Entries not
        // in AVAILABLE are left out of the answer rather than given zero.
        DispatchServiceHelper.register("scm", "pur", "IPurAvailableStockBasicQtyService", "getCoreEntityAvailableBasicQty", args -> {
            Map<String, BigDecimal> available = new HashMap<>();
            for (String entryId : ((Map<String, BigDecimal>) args[0]).keySet()) {
                if (AVAILABLE.containsKey(entryId)) {
                    available.put(entryId, AVAILABLE.get(entryId));
                }
            }
            return available;
        });
    }

    /** The scheme's result for an order, or null under the limit. */
    static Map<String, Object> monitorResult(DynamicObject order) {
        // Thresholds are strict: an amount of exactly 1000 returns null, and control and level 2
        // also need strictly more than two and five times LIMIT.
        BigDecimal amount = order.getBigDecimal("amount");
        if (amount.compareTo(LIMIT) <= 0) {
            return null;
        }
        boolean level2 = amount.compareTo(LIMIT.multiply(new BigDecimal(5))) > 0;
        Map<String, Object> result = new LinkedHashMap<>();
        // The result id is 90000 plus the order id, so order 2003 gives 92003; riskAnalysis
        // returns these ids.
        result.put("resultId", 90000 + order.getLong("id"));
        result.put("targetObjectId", order.getPkValue());
        result.put("operation", "submit");
        // ctrl and ctrlLevel are set separately: 3000 gives ctrl true at level 1, while 8000 gives
        // ctrl true, level 2 and openAI true.
        result.put("ctrl", amount.compareTo(LIMIT.multiply(new BigDecimal(2))) > 0);
        result.put("ctrlLevel", level2 ? "2" : "1");
        result.put("openAI", level2);
        result.put("title", "金额超限");
        result.put("content", order.getString("billno") + " 金额" + amount + "超过" + LIMIT + "。");
        return result;
    }

    /**
     * Selects the id field of pur_order; with no filters every seeded order comes back.
     */
    public static DynamicObjectCollection orders(QFilter... filters) { return QueryServiceHelper.query("pur_order", "id", filters); }

    /**
     * Takes the first matching row, so the id must belong to a seeded order, 2000 to 2003.
     */
    public static DynamicObject order(long id) { return orders(new QFilter("id", "=", id)).get(0); }

    static DynamicObject order(long id, int amount, String status) {
        // Only id, billno, amount and status are set; org, supplier and settleorg keep their
        // defaults.
        return object(ORDER, "id", id, "billno", "PO-" + id, "amount", new BigDecimal(amount), "status", status);
    }

    public static DynamicObject receipt(long id, DynamicObject... rows) {
        // With no rows the receipt gets an empty entry collection, as receipt 1003 has.
        return object(RECEIPT, "id", id, "billno", "RC-" + id, "materialentry", collection(ENTRY, rows));
    }

    public static DynamicObject row(long id, Object... keyValues) {
        DynamicObject row = object(ENTRY, keyValues);
        // The id is set after the key-value pairs, so it overrides any id among them.
        row.set("id", id);
        return row;
    }

    static MainEntityType type(String name, DynamicProperty... properties) {
        // Properties are added in argument order.
        MainEntityType type = new MainEntityType(name);
        for (DynamicProperty property : properties) {
            type.addProperty(property);
        }
        return type;
    }

    static DynamicProperty prop(String name, Object defaultValue) { return new DynamicProperty(name, defaultValue); }

    public static DynamicObject object(DynamicObjectType type, Object... keyValues) {
        DynamicObject object = new DynamicObject(type);
        // keyValues alternates property name and value, so it needs an even length; each name must
        // be a property of the type.
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    static DynamicObjectCollection collection(DynamicObjectType type, DynamicObject... rows) {
        // The rows are added in the order given.
        DynamicObjectCollection collection = new DynamicObjectCollection(type);
        collection.addAll(List.of(rows));
        return collection;
    }

    // ---- the host's part of each job ----

    /** Runs an operation with the validators its plug-ins and rules added. */
    public static OperationResult operate(MainEntityType type, String operateKey, OperateOption option,
            List<AbstractValidator> validators, DynamicObject... bills) {
        EntityOperateService service = new EntityOperateService();
        // Initializing first gives the service its own validators; the extra ones are appended
        // after, so they run alongside, not instead.
        service.initialize(type, operateKey, bills);
        service.setOption(option);
        service.getValidators().addAll(validators);
        try {
            // Checked exceptions are wrapped so the jobs, run as Runnable, need no throws clause.
            return service.excute(bills);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A bill's messages as the host shows them. */
    public static List<String> messages(OperationResult result, Object billPkId) {
        // Keeps only the errors whose bill key equals billPkId, which must not be null. Each reads
        // level, then title and a colon when the title is non-empty, then the message.
        List<String> messages = new ArrayList<>();
        for (ValidationErrorInfo info : result.getAllErrorInfo()) {
            if (billPkId.equals(info.billPkId())) {
                messages.add(info.level() + " " + (info.title().isEmpty() ? "" : info.title() + ": ") + info.message());
            }
        }
        return messages;
    }

    /** Job 1: the rule loads its fields, adds its validators, and they run in the operation. */
    public static OperationResult consistency(String parameter, DynamicObject... bills) {
        // The same option goes to the rule and to the operation, so anything the rule stores in it
        // during its events reaches the validators it adds.
        OperateOption option = OperateOption.create();
        ScConsistencyDataVerifyOpAction rule = new ScConsistencyDataVerifyOpAction();
        rule.initialize(new BizRule(parameter), option);
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        // The rule's events run in the host's order: initialize, prepare properties, then add
        // validators.
        rule.onPreparePropertys(prepare);
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        rule.onAddValidators(addValidators);
        System.out.println("  fields loaded: " + prepare.getFieldKeys() + ", validators: " + addValidators.getValidators().size());
        return operate(RECEIPT, "submit", option, addValidators.getValidators(), bills);
    }

    /** Job 2: the monitor validator in an operation on orders. */
    public static OperationResult monitorValidator(String operateKey, DynamicObject... orders) {
        // Runs only the monitor validator beside the service's own; the operation key is passed
        // through to it.
        return operate(ORDER, operateKey, OperateOption.create(), List.of(new MonitorValidatorDynPlugin()), orders);
    }

    /** A view of a form, its model over the data, with its controls. */
    public static FormView view(String formId, DynamicObject data, String parameter, FormView parent, Control... controls) {
        // The JSON parameter travels as the custom param parameter. The page id is formId plus
        // -page, and parent links the view to its opener.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.setCustomParam("parameter", parameter);
        FormView view = new FormView(formId + "-page", showParameter, new AbstractFormDataModel(data), parent);
        for (Control control : controls) {
            view.addControl(control);
        }
        return view;
    }

    /** Opens a form: the plug-in's first events in the host's order. */
    public static FormView open(AbstractFormPlugin plugin, FormView view) {
        // The plug-in gets its view first, then initialize, listener registration and data
        // binding, so each event can rely on what the earlier ones set up.
        plugin.setView(view);
        plugin.initialize();
        plugin.registerListener(new EventObject(view));
        plugin.afterBindData(new EventObject(view));
        return view;
    }

    /** The last form that the view showed closes with data: its callback's plug-in hears it. */
    public static void closeShownForm(FormView view, Object returnData) {
        // The last form the view showed must exist and carry a close callback; its plug-in gets a
        // closed event with that callback's action id and returnData.
        List<FormShowParameter> shown = view.getShownForms();
        CloseCallBack callBack = shown.get(shown.size() - 1).getCloseCallBack();
        ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(view, callBack.getActionId(), returnData));
    }

    /** Job 4: a bill list with the plug-in's entity type, columns and data provider. */
    public static MonitorListDynPlugin openList(DynamicObject focused) {
        // The focused order becomes the list view's data; the list and its toolbar are the view's
        // only controls.
        BillList billList = new BillList("billlistap");
        MonitorListDynPlugin plugin = new MonitorListDynPlugin();
        open(plugin, view("bos_list", focused, null, null, billList, new Toolbar("toolbarap")));
        GetEntityTypeEventArgs typeArgs = new GetEntityTypeEventArgs(ORDER);
        // The plug-in may hand back a new entity type; the list then uses that type, while ORDER
        // itself stays as it was.
        plugin.billListGetEntityType(typeArgs);
        BeforeCreateListColumnsArgs columnsArgs = new BeforeCreateListColumnsArgs();
        plugin.beforeCreateListColumns(columnsArgs);
        // billno is added before the plug-in's columns, so it is always the list's first column.
        AbstractColumnDesc billno = new AbstractColumnDesc();
        billno.setKey("billno");
        billList.getColumns().add(billno);
        billList.getColumns().addAll(columnsArgs.getListColumns());
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs();
        plugin.beforeCreateListDataProvider(providerArgs);
        // The plug-in's data provider is pointed at the entity named by the type the plug-in
        // returned.
        providerArgs.getListDataProvider().setEntityId(typeArgs.getNewEntityType().getName());
        billList.setListDataProvider(providerArgs.getListDataProvider());
        System.out.println("  list type has ctrlresult: " + typeArgs.getNewEntityType().getProperties().containsKey("ctrlresult")
                + ", original: " + ORDER.getProperties().containsKey("ctrlresult"));
        return plugin;
    }

    /** Job 5: the client operation runs the server operation on the bills and acts on its result. */
    public static OperationResult riskAnalysis(FormView view, List<AbstractValidator> validators, DynamicObject... bills) {
        // The server operation is set up on the orders with riskanalysis as its key. The client
        // plug-in wraps it and decides from its result what the view shows.
        MonitorSchemeOperation operation = new MonitorSchemeOperation();
        operation.initialize(ORDER, "riskanalysis", bills);
        operation.getValidators().addAll(validators);
        MonitorSchemeFormPlugin operate = new MonitorSchemeFormPlugin();
        operate.initialize(view, operation, bills);
        return operate.invokeOperation();
    }

    /** Job 7: the rows selected in the list, as the list stores them in the option. */
    public static OperationResult availableStock(String operateKey, Object... selectedEntryIds) {
        // The selected rows are stored in the option only when ids are given; with none the option
        // has no selection at all.
        OperateOption option = OperateOption.create();
        if (selectedEntryIds.length > 0) {
            ListSelectedRowCollection selected = new ListSelectedRowCollection();
            List.of(selectedEntryIds).forEach(selected::add);
            option.setVariableValue("bos_listselectedrowcollection", SerializationUtils.toJsonString(selected));
        }
        // Rows 31 and 32 each ask 6 of entry 501, 33 and 35 ask 3 and 9 of entry 502, and 34 has
        // no order link. The job selects 31 to 34, so row 35 is outside the selection.
        DynamicObject receipt = receipt(3001, row(31, "poentryid", 501L, "pobillno", "PO-1", "basicqty", new BigDecimal(6)),
                row(32, "poentryid", 501L, "pobillno", "PO-1", "basicqty", new BigDecimal(6)),
                row(33, "poentryid", 502L, "pobillno", "PO-2", "basicqty", new BigDecimal(3)),
                row(34, "poentryid", 0L, "basicqty", new BigDecimal(4)),
                row(35, "poentryid", 502L, "pobillno", "PO-2", "basicqty", new BigDecimal(9)));
        return operate(RECEIPT, operateKey, option, List.of(new VerifyAvailableStockBasicQtyValidator()), receipt);
    }

    /** Job 8: the reject reason panel opened with a parameter. */
    public static FormView rejectPanel(String parameter) {
        // The panel's model starts with every flag false; the parameter is the only source of the
        // shown values.
        return open(new RejectReasonCusPlugin(), view("bos_rejectreasonparam", new DynamicObject(REJECT_PANEL), parameter, null,
                new Control("btnok")));
    }

    /** Job 9: the open-form panel, opened from the operation editor of a form designer. */
    public static FormView openFormPanel(String parameter) {
        // Builds the chain designer, operation editor, panel. The designer's custom params carry
        // the entity id pur_order and the model type.
        FormView designer = view("bos_formdesigner", null, null, null);
        designer.getFormShowParameter().setCustomParam("context", Map.of("entityId", "pur_order"));
        designer.getFormShowParameter().setCustomParam("metaType", "BillFormModel");
        FormView operationEditor = view("bos_operationedit", null, null, designer);
        // The grid's collection exists but is empty; the parameter's rows are not in the model
        // before the plug-in opens.
        DynamicObject data = object(OPEN_FORM_PANEL, "entryentity", new DynamicObjectCollection(PARAM_ITEM));
        return open(new ScmOpenFormParaEditPlugin(), view("scm_openformparam", data, parameter, operationEditor,
                new Control("btnok"), new TextEdit("formula"), new AbstractGrid("entryentity")));
    }

    /** Job 10: the function's variable tree of the order's fields. */
    public static IsCategoryConfigParamPlugin orgFieldPanel() {
        IsCategoryConfigParamPlugin plugin = new IsCategoryConfigParamPlugin();
        // The tree nests the order's fields: supplier and settleorg carry their sub-fields, billno
        // and org are leaves.
        plugin.setFunc("IsCategoryConfig", new TreeNode("pur_order", new TreeNode("billno"), new TreeNode("org"),
                new TreeNode("supplier", new TreeNode("supplier.name"), new TreeNode("supplier.number")),
                new TreeNode("settleorg", new TreeNode("settleorg.name"))));
        // The panel's only control is orgid; clicking it shows the field picker.
        open(plugin, view("bos_funcparam", new DynamicObject(ORG_PANEL), null, null, new Control("orgid")));
        return plugin;
    }

    /** Job 11: the early warning's orders, with the caller's own filter on the status. */
    public static DynamicObjectCollection earlyWarn(String warnScheduleId) {
        // The caller's own filter keeps status C, so order 2001 (status A) is dropped even though
        // it is over the limit.
        List<QFilter> filters = new ArrayList<>(List.of(new QFilter("status", "=", "C")));
        return new MonitorEarlyWarnDataSource().getData("pur_order", filters, new EarlyWarnContext(warnScheduleId));
    }

    /** Job 12: the portal asks for the hidden menus under the given parameter rows, plan and app parameter. */
    public static Map<String, Set<String>> hiddenMenus(Map<String, String> paramRows, boolean evaPlanDefined,
            boolean evaPlanHasRows, String supManagerParam) {
        // Each parameter row gets the id rows.size() plus 1 at the time it is added, so ids run 1,
        // 2, 3 in map order.
        MainEntityType paramConfig = type("pur_updateparamconfig", prop("id", 0L), new TextProp("paramkey"), new TextProp("paramvalue"));
        DynamicObjectCollection rows = new DynamicObjectCollection(paramConfig);
        paramRows.forEach((key, value) -> rows.add(object(paramConfig, "id", (long) rows.size() + 1, "paramkey", key, "paramvalue", value)));
        QueryServiceHelper.setRows("pur_updateparamconfig", rows);
        MainEntityType evaPlan = type("srm_evaplan", prop("id", 0L));
        // Unregistering first means a call with evaPlanDefined false really leaves the plan type
        // unknown, even after an earlier call registered it.
        MetadataServiceHelper.unregister("srm_evaplan");
        if (evaPlanDefined) {
            MetadataServiceHelper.register(evaPlan);
        }
        // Plan rows are set even when the type is not registered, so the two flags can be combined
        // freely.
        QueryServiceHelper.setRows("srm_evaplan", evaPlanHasRows ? collection(evaPlan, object(evaPlan, "id", 1L)) : collection(evaPlan));
        // The app parameter is keyed by the root org that seed set. A null parameter gives an
        // empty map, not a map holding null.
        SystemParamServiceHelper.setAppParameter(ScmMenuHideExtPlugin.SRM_APPID, OrgUnitServiceHelper.getRootOrgId(),
                supManagerParam == null ? Map.of() : Map.of("supmanagerparam", supManagerParam));
        Map<String, Set<String>> hidden = new TreeMap<>();
        // Apps and menu ids are copied into sorted collections so the printed result has a fixed
        // order.
        new ScmMenuHideExtPlugin().getHideMenuIdsByBizAppIds(1L, new HashMap<>()).forEach((app, ids) -> hidden.put(app, new TreeSet<>(ids)));
        return hidden;
    }

    // ---- the jobs as the example runs them ----

    static void printView(FormView view) {
        // Prints the view's tips, then each shown form with its show type, the target key and
        // floating direction when set, and its custom params.
        view.getTips().forEach(tip -> System.out.println("  tip: " + tip));
        for (FormShowParameter form : view.getShownForms()) {
            System.out.println("  form shown: " + form.getFormId() + " " + form.getOpenStyle().getShowType()
                    + (form.getOpenStyle().getTargetKey() == null ? "" : " in " + form.getOpenStyle().getTargetKey())
                    + (form.getOpenStyle().getFloatingDirection() == null ? "" : " " + form.getOpenStyle().getFloatingDirection())
                    + " " + form.getCustomParams());
        }
    }

    /**
     * A bill with no messages prints as passed; otherwise its messages are joined with a bar.
     */
    static void printMessages(OperationResult result, DynamicObject... bills) {
        for (DynamicObject bill : bills) {
            List<String> messages = messages(result, bill.getPkValue());
            System.out.println("  " + bill.getString("billno") + ": " + (messages.isEmpty() ? "passed" : String.join(" | ", messages)));
        }
    }

    static void consistencyJob() {
        // 1001 has a channel id and 1002 a single space, both counting as sending, and 1002 also
        // has a failed sync. 1003 has no rows at all.
        DynamicObject[] bills = { receipt(1001, row(11, "jointdatachannelid", "CH-7")),
            receipt(1002, row(12, "jointdatachannelid", " ")), receipt(1003) };
        // The check scenes include an empty item between save and submit.
        String parameter = "{\"checkscene\":\"save,,submit\",\"executescene\":\"submit\",\"verifyhandlekey\":\"sync_receipt\",\"scdatahandlekey\":\"receipt\"}";
        System.out.println("  rule parameter: " + parameter);
        printMessages(consistency(parameter, bills), bills);
    }

    static void monitorValidatorJob() {
        // All three orders are over LIMIT, one at each level: result only, control, and level 2.
        DynamicObject[] bills = { order(2001), order(2002), order(2003) };
        OperationResult result = monitorValidator("submit", bills);
        printMessages(result, bills);
        System.out.println("  ctrlResults: " + result.getCustomData().get("ctrlResults"));
        System.out.println("  passed: " + result.getSuccessPkIds());
    }

    static void monitorBillJob() {
        // Order 2003 is the level 2 case, so the panels after submit show what the plug-in adds
        // for a level 2 result.
        MonitorBillDynPlugin plugin = new MonitorBillDynPlugin();
        FormView view = open(plugin, view("pur_order", order(2003), null, null));
        System.out.println("  after binding data, panels: " + ((Container) view.getRootControl()).getItems());
        // A fresh copy of order 2003 is submitted, and its result is handed to the bill plug-in as
        // the host would after the operation.
        OperationResult result = monitorValidator("submit", order(2003));
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "submit", result));
        System.out.println("  after submit, panels: " + ((Container) view.getRootControl()).getItems()
                + ", operation message shown: " + result.isShowMessage());
        printView(view);
    }

    static void monitorListJob() {
        // The list is opened on order 2003, and the plug-in's ctrlresult column comes after
        // billno.
        MonitorListDynPlugin plugin = openList(order(2003));
        FormView view = (FormView) plugin.getView();
        BillList billList = view.getControl("billlistap");
        billList.showPage(0, 10).forEach(cells -> System.out.println("  row: " + cells));
        // Row indexes 2 and 3 of the shown page get a hyperlink click on ctrlresult; each click's
        // cancel flag is printed.
        for (int rowIndex : new int[] { 2, 3 }) {
            HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent("ctrlresult"), rowIndex);
            plugin.billListHyperLinkClick(args);
            System.out.println("  click on ctrlresult of row " + rowIndex + ", cancelled: " + args.isCancel());
        }
        printView(view);
        // The refresh button is clicked first, then a submit result of order 2003 is passed to the
        // plug-in; the view's updated keys show what either event refreshed.
        view.<Toolbar>getControl("toolbarap").itemClick("tblrefresh");
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "submit", monitorValidator("submit", order(2003))));
        System.out.println("  refreshed: " + view.getUpdatedKeys());
    }

    static void riskAnalysisJob() {
        // Three selections cover the outcomes: 2000 alone is under LIMIT and gets the warning,
        // 2001 with 2002 gets result ids, and 2003 alone is level 2.
        for (long[] ids : new long[][] { { 2000 }, { 2001, 2002 }, { 2003 } }) {
            DynamicObject[] bills = new DynamicObject[ids.length];
            for (int i = 0; i < ids.length; i++) {
                bills[i] = order(ids[i]);
            }
            FormView view = view("pur_order", bills[0], null, null);
            OperationResult result = riskAnalysis(view, List.of(), bills);
            System.out.println("  risk analysis of " + List.of(bills).stream().map(b -> b.getString("billno")).toList()
                    + ": custom data " + result.getCustomData());
            printView(view);
        }
    }

    static void basedataControlJob() {
        // All four seeded orders are audited together, so each one gets its own message or passes.
        DynamicObject[] bills = orders().toArray(new DynamicObject[0]);
        for (String ignore : new String[] { "false", "true" }) {
            // Each pass gets a fresh option, so risk ids and the other variables from the first
            // pass cannot show up in the second.
            OperateOption option = OperateOption.create();
            option.setVariableValue("ignoreinteraction", ignore);
            OperationResult result = operate(ORDER, "audit", option, List.of(new BasedataControlValidator()), bills);
            System.out.println("  ignoreinteraction " + ignore + ":");
            printMessages(result, bills);
            System.out.println("  option: riskids=" + option.getVariableValue("riskids", null) + " hasrisk="
                    + option.getVariableValue("hasrisk", null) + " aiparams=" + option.getVariableValue("aiparams", null));
        }
    }

    static void availableStockJob() {
        // The note gives what each order entry can still take, from AVAILABLE.
        System.out.println("  selected rows 31, 32, 33, 34 of 31 to 35 (PO-1 entry 501 takes 10, PO-2 entry 502 takes 5):");
        // Receipt 3001 is rebuilt only to name the bill whose messages are printed.
        printMessages(availableStock("audit", 31L, 32L, 33L, 34L), receipt(3001));
    }

    static void rejectReasonJob() {
        // The parameter shows only the reason; the job then makes it mandatory and shows the
        // attachment before pressing OK.
        FormView panel = rejectPanel("{\"reasonvisible\":true,\"reasonmustinput\":false,\"reasonattvisible\":false,\"reasonattmustinput\":false}");
        System.out.println("  shown: reasonvisible=" + panel.getModel().getValue("reasonvisible") + " reasonmustinput="
                + panel.getModel().getValue("reasonmustinput") + " reasonattvisible=" + panel.getModel().getValue("reasonattvisible"));
        panel.getModel().setValue("reasonmustinput", true);
        panel.getModel().setValue("reasonattvisible", true);
        panel.<Control>getControl("btnok").click();
        System.out.println("  OK returns: " + panel.getReturnData());
        // A reason that must be input while hidden is the case printed with the view's tips.
        FormView failing = rejectPanel("{\"reasonvisible\":false,\"reasonmustinput\":true}");
        failing.<Control>getControl("btnok").click();
        System.out.println("  OK with a reason that must be input but is not visible returns " + failing.getReturnData());
        printView(failing);
    }

    static void openFormJob() {
        // The parameter has two custom parameter rows: supplier with a formula and a description,
        // and org with an empty formula and multi true.
        FormView panel = openFormPanel("{\"modeltype\":\"BillFormModel\",\"form\":\"pur_order\",\"showtype\":\"Modal\","
                + "\"targetkey\":\"\",\"multi\":false,\"customParams\":[{\"key\":\"supplier\",\"formula\":\"supplier.id\","
                + "\"formulaDesc\":\"供应商\",\"multi\":false},{\"key\":\"org\",\"formula\":\"\",\"multi\":true}]}");
        System.out.println("  shown: form=" + panel.getModel().getValue("form") + " showtype=" + panel.getModel().getValue("showtype")
                + " rows=" + panel.getModel().getEntryEntity("entryentity").size());
        // Row index 1 is focused, so the formula click acts on the second parameter row.
        panel.<AbstractGrid>getControl("entryentity").getEntryState().setFocusRow(1);
        panel.<Control>getControl("formula").click();
        printView(panel);
        // The picker's close data has a rule condition and description that the plug-in puts into
        // the focused row.
        closeShownForm(panel, Map.of("RuleCondition", "org.id", "RuleDescription", "组织"));
        panel.<Control>getControl("btnok").click();
        System.out.println("  OK returns: " + panel.getReturnData());
    }

    static void orgFieldJob() {
        IsCategoryConfigParamPlugin plugin = orgFieldPanel();
        FormView view = (FormView) plugin.getView();
        // Clicking orgid shows the picker; the first shown form carries the tree as its treenodes
        // custom param.
        view.<Control>getControl("orgid").click();
        System.out.println("  tree sent: " + view.getShownForms().get(0).getCustomParams().get("treenodes"));
        System.out.println("  setting before a pick: " + plugin.getSetting());
        // Closing with settleorg mimics picking that node, and the setting is printed before and
        // after.
        closeShownForm(view, "settleorg");
        System.out.println("  setting after picking settleorg: " + plugin.getSetting());
    }

    static void earlyWarnJob() {
        // WS-1 has a limit of 1000 and the other id has no limit in WARN_SCHEDULES, so only the
        // first can find orders.
        for (String schedule : new String[] { "WS-1", "" }) {
            List<Object> ids = earlyWarn(schedule).stream().map(DynamicObject::getPkValue).toList();
            System.out.println("  warn schedule \"" + schedule + "\": orders " + ids);
        }
    }

    static void menuHideJob() {
        // The first call sets both parameter rows, defines the plan with a row and passes
        // supmanagerparam B; the second leaves everything unset.
        System.out.println("  new version, evaluation plan, supmanagerparam B: "
                + hiddenMenus(Map.of("enablenewsrmversion", "Y", "souBidBillCfmParam", "Y"), true, true, "B"));
        System.out.println("  nothing set: " + hiddenMenus(Map.of(), false, false, null));
    }
}
