/*
 * Empty abstract base class that FlowHelper extends.
 */
package cn.melvanor.idaas.ciam.fastui.flow;

public abstract class FlowBase {
}
