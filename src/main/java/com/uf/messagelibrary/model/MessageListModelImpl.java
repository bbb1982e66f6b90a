/*
 * Model side of the message list contract; it declares no members.
 */
package com.uf.messagelibrary.model;

import com.uf.messagelibrary.contract.IMessageListContract;

public class MessageListModelImpl implements IMessageListContract.Model {

}
