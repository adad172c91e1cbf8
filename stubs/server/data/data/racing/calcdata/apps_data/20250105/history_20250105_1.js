[{"order_e1":"1","order_e2":"3","order_e3":"2","order_e4":"5","order_e5":"1"},{"order_e1":"4","order_e2":"1","order_e3":"6","order_e4":"2","order_e5":"3"}]
