/*
 * Optional scan details for one analytics event: scan identity and timing, tag and rule filters,
 * ignore flags, view, class name and view ID lists with their map strings, a reason, logs, a
 * dialog flag and the project ID; every field defaults to null.
 */
package com.deque.networking.analytics

data class AmplitudeEventProps(
    val scan_time: Double? = null,
    val scan_type: String? = null,
    val scan_name: String? = null,
    val tags: List<String>? = null,
    val rule_ids: List<String>? = null,
    val ignore_all_rules_by_view: Boolean? = null,
    val ignore_all_rules_by_view_id: Boolean? = null,
    val ignore_all_rules_by_class_name: Boolean? = null,
    val views: List<String>? = null,
    val view_map: String? = null,
    val class_names: List<String>? = null,
    val class_name_map: String? = null,
    val view_ids: List<String>? = null,
    val view_id_map: String? = null,
    val reason: String? = null,
    val logs: List<String>? = null,
    val is_dialog: Boolean? = null,
    val project_id: String? = null
)
