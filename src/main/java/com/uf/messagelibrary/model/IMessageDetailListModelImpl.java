/*
 * Model side of the message detail contract; it declares no members.
 */
package com.uf.messagelibrary.model;

import com.uf.messagelibrary.contract.IMessageDetailListContract;

public class IMessageDetailListModelImpl implements IMessageDetailListContract.Model {

}
