{"822":[{"eventID":"E822a"},{"eventID":"E822b"}],"842":[{"eventID":"E842a"}],"882":[{"eventID":"E882a"}]}
