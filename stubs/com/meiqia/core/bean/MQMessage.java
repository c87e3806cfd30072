// Stand-in for Meiqia's MQMessage (customer-service chat, not served by any registry): one chat
// message. The stand-in chat holds no messages, so none is ever made.
package com.meiqia.core.bean;

public class MQMessage {
}
